package com.veldavel.xsprite_pro.editor;

import android.content.DialogInterface;

/**
 * "Save" of the exit dialog: saves, then closes the editor.
 */
class FinishAfterActionListener implements DialogInterface.OnClickListener {
	final XWidgetEditorFragment fragment;

	FinishAfterActionListener(XWidgetEditorFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		fragment.saveWidget(new FinishActivityTask((XWidgetEditorActivity) fragment.getActivity()));
	}
}

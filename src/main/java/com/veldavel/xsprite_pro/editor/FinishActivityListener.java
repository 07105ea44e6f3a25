package com.veldavel.xsprite_pro.editor;

import android.content.DialogInterface;

class FinishActivityListener implements DialogInterface.OnClickListener {
	final XWidgetEditorFragment fragment;

	FinishActivityListener(XWidgetEditorFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		fragment.getActivity().finish();
	}
}

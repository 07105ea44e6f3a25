package com.veldavel.xsprite_pro.editor;

import android.content.DialogInterface;

class DismissDialogListener implements DialogInterface.OnClickListener {
	final XWidgetEditorFragment fragment;

	DismissDialogListener(XWidgetEditorFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}

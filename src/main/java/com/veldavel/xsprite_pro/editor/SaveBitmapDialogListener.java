package com.veldavel.xsprite_pro.editor;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.widget.Spinner;

/**
 * OK of the snapshot dialog: saves the picture under the file name picked in the spinner, then
 * gives the widget back its editing state.
 */
class SaveBitmapDialogListener implements DialogInterface.OnClickListener {
	final XWidgetEditorFragment fragment;
	private final Bitmap bitmap;
	private final Spinner spinner;

	SaveBitmapDialogListener(XWidgetEditorFragment fragment, Bitmap bitmap, Spinner spinner) {
		this.fragment = fragment;
		this.bitmap = bitmap;
		this.spinner = spinner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		fragment.editorManager.saveBitmap(bitmap, (String) spinner.getSelectedItem());
		fragment.editorManager.getWidget().editing = fragment.wasModified;
	}
}

/*
 * Puts the fragment's saved wasModified value back into the widget's editing flag when its dialog
 * button is pressed.
 */
package com.veldavel.xsprite_pro.editor;

import android.content.DialogInterface;

/**
 * Cancel of the snapshot dialog: gives the widget back the editing state it had before.
 */
class ApplySelectionListener implements DialogInterface.OnClickListener {
	final XWidgetEditorFragment fragment;

	ApplySelectionListener(XWidgetEditorFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		fragment.editorManager.getWidget().editing = fragment.wasModified;
	}
}

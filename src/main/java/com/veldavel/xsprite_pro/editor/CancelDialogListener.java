/*
 * Dismisses the AddObjectDialog it was built with when the button it listens to is clicked.
 */
package com.veldavel.xsprite_pro.editor;

import android.content.DialogInterface;

class CancelDialogListener implements DialogInterface.OnClickListener {

	final AddObjectDialog dialog;

	CancelDialogListener(AddObjectDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(DialogInterface d, int which) {
		dialog.dismiss();
	}
}

/*
 * When a NumberPickerDialog is cancelled, writes its initialText back into its target view, if one
 * is set.
 */
package com.veldavel.xsprite_pro.editor;

import android.content.DialogInterface;

class RestoreTextOnCancel implements DialogInterface.OnCancelListener {
	final NumberPickerDialog owner;
	RestoreTextOnCancel(NumberPickerDialog owner) {
		this.owner = owner;
	}
	@Override
	public void onCancel(DialogInterface dialog) {
		if (owner.targetView!=null) {
			owner.targetView.setText(owner.initialText);
		}
	}
	
}

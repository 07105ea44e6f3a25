/*
 * Click handler for the storage dialog's Cancel button that dismisses the dialog and finishes the
 * activity without saving anything.
 */
package com.veldavel.xsprite_pro.core.activity;

import android.content.DialogInterface;

class DismissClickListener implements android.content.DialogInterface.OnClickListener {
	final Select_storageActivity activity;
	
	DismissClickListener(Select_storageActivity activity) {
		  this.activity=activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		activity.finish();
	}
}

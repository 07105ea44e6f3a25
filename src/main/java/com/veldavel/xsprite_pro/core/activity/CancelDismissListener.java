/*
 * When the storage dialog is cancelled, dismisses it and finishes the activity that showed it, so
 * no choice is saved.
 */
package com.veldavel.xsprite_pro.core.activity;

import android.content.DialogInterface;

class CancelDismissListener implements DialogInterface.OnCancelListener {
	final Select_storageActivity activity;
	
	CancelDismissListener(Select_storageActivity activity) {
		  this.activity=activity;
	}
	
	@Override
	public void onCancel(DialogInterface dialog) {
		dialog.dismiss();
		activity.finish();
	}
}

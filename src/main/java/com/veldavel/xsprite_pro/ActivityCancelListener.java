/*
 * When the dialog it is attached to is cancelled, dismisses that dialog and then asks the owning
 * FloatingConfigActivity to close itself.
 */
package com.veldavel.xsprite_pro;

import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;

class ActivityCancelListener implements OnCancelListener {

	final FloatingConfigActivity activity;
	ActivityCancelListener(FloatingConfigActivity configActivity){
		activity =configActivity;
	}
	@Override
	public void onCancel(DialogInterface dialog) {
		dialog.dismiss();
		activity.closeActivity();

	}

}

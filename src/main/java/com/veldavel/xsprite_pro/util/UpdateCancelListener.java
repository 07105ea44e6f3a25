/*
 * Cancelling the update progress dialog cancels its UpdateTask with interruption allowed, so
 * AsyncTask skips onPostExecute and no dialog or toast follows.
 */
package com.veldavel.xsprite_pro.util;

import android.content.DialogInterface;

class UpdateCancelListener implements DialogInterface.OnCancelListener {

	final UpdateTask task;

	UpdateCancelListener(UpdateTask task) {
		this.task = task;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		task.cancel(true);
	}

}

/*
 * Runnable that shows the no_update string as a long toast with XWLib's instance as context;
 * UpdateTask posts it to the main handler when no newer version is found.
 */
package com.veldavel.xsprite_pro.util;

import android.widget.Toast;

import com.veldavel.xsprite_pro.R;
import com.veldavel.xsprite_pro.XWLib;

class NoUpdateToast implements Runnable {

	final UpdateTask task;

	NoUpdateToast(UpdateTask task) {
		this.task = task;
	}

	@Override
	public void run() {
		Toast.makeText(XWLib.getInstance(), R.string.no_update, Toast.LENGTH_LONG).show();
	}

}

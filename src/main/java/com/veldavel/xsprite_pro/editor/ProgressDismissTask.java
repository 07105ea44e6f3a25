/*
 * Posted to the main thread when FileListThread finishes; closes the progress dialog, then the
 * file selector.
 */
package com.veldavel.xsprite_pro.editor;

import android.app.ProgressDialog;

class ProgressDismissTask implements Runnable {

	ProgressDismissTask(FileSelectorDialog valve, ProgressDialog progress) {
		owner = valve;
		this.progress = progress;
	}

	@Override
	public void run() {
		progress.cancel();
		owner.dismiss();
	}

	final FileSelectorDialog owner;
	
	private final ProgressDialog progress;
}

/*
 * Posted by PageLoadThread to XWLib.mainHandler, it appends a finished page of WidgetInfo to the
 * owner's loaded list, then posts the caller's callback as a separate message.
 */
package com.veldavel.xsprite_pro.app;

import android.util.Log;

import com.veldavel.xsprite_pro.XWLib;

import java.util.List;

class PageLoadCallback implements Runnable {
	final PageLoadThread loader;

	PageLoadCallback(PageLoadThread loader, List xx, Runnable callback) {
		this.loader = loader;
		this.xx = xx;
		this.callback = callback;
	}

	private final List xx;
	private final Runnable callback;

	@Override
	public void run() {
		loader.loc.loaded.addAll(xx);
		Log.e("LocalWIdgets", "load:size=" + loader.loc.loaded.size());
		if (callback != null)
			XWLib.mainHandler.post(callback);
	}
}

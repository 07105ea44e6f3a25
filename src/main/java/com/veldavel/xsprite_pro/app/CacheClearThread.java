/*
 * Deletes the widget list cache file on its own thread, then posts the optional callback to
 * XWLib.mainHandler.
 */
package com.veldavel.xsprite_pro.app;

import com.veldavel.xsprite_pro.XWLib;

import java.io.File;

class CacheClearThread extends Thread {
	private final Runnable callback;

	CacheClearThread(Runnable callback2) {
		callback=callback2;
	}

	@Override
	public void run() {
		File cacheFile=new File(XWLib.getWidgetsRootDir(),".widgets");
		cacheFile.delete();
		if(callback!=null)
			XWLib.mainHandler.post(callback);
	}
}

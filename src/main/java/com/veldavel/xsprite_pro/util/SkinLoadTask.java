/*
 * Reads a skin descriptor and applies it to the host, from the host package's assets when a
 * package context exists and otherwise from a plain file path. On failure info stays null, which
 * is logged and still passed to applySettings, so applySettings must accept null.
 */
package com.veldavel.xsprite_pro.util;

import android.util.Log;

import com.veldavel.xsprite_pro.app.WidgetInfo;
import com.veldavel.xsprite_pro.app.AbstractWidget;

class SkinLoadTask implements Runnable {
	private final AbstractWidget host;
	private final String path;
	
	SkinLoadTask(AbstractWidget host, String path) {
		this.host = host;
		this.path = path;
	}
	
	@Override
	public void run() {
		WidgetInfo info;
		if (host.getPackageContext() != null) {
			info = com.veldavel.xsprite_pro.util.SkinLoader.loadSkinFromAssets(host.getPackageContext(), path);
		} else {
			info = com.veldavel.xsprite_pro.util.SkinLoader.loadSkinFromFile(path);
		}
		if (info == null) {
			Log.e(com.veldavel.xsprite_pro.util.SkinLoader.class.getSimpleName(), "Error loading xml from " + path);
		}
		host.applySettings(info);
	}

}

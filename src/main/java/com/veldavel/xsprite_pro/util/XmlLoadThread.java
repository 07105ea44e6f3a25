/*
 * Background thread that builds the host's layout from XML through SkinLoader.parseWidget,
 * including the host calls made during parsing. It then posts LoadSuccessTask, or LoadErrorTask on
 * any exception, to XWLib.mainHandler so the host learns the outcome on that handler's thread.
 */
package com.veldavel.xsprite_pro.util;

import android.util.Log;

import com.veldavel.xsprite_pro.XWLib;
import com.veldavel.xsprite_pro.app.AbstractWidget;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

class XmlLoadThread extends Thread {
	private final AbstractWidget host;
	private final String path;

	XmlLoadThread(String path, AbstractWidget host) {
		this.path = path;
		this.host = host;
	}

	@Override
	public void run() {
		InputStream instream = null;
		String src = path;
		// Without an explicit path, the base directory and the XUL file name are joined directly,
		// so the base directory must end with a separator.
		if (src == null) {
			src = host.getBaseDirectory() + host.getXulFileName();
		}
		try {
			UiUtils.markStartTime();
			if (host.getPackageContext() != null) {
				instream = host.getPackageContext().getAssets().open(src);
			} else {
				instream = new FileInputStream(src);
			}
			com.veldavel.xsprite_pro.util.SkinLoader.parseWidget(instream, host);
			Log.i("XMLLoader", src + " use time(ms):"
					+ UiUtils.elapsedSinceMark());
			XWLib.mainHandler.post(new LoadSuccessTask(this, host));
		} catch (Exception e) {
			Log.e("XMLLoader", e.getLocalizedMessage(), e);
			XWLib.mainHandler.post(new LoadErrorTask(this, host, e));
		} finally {
			if (instream != null) {
				try {
					instream.close();
				} catch (IOException e) {
				}
			}
		}
	}
}

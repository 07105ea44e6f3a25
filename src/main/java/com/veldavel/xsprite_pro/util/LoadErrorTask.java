/*
 * Posted by XmlLoadThread to XWLib.mainHandler when reading or parsing the layout throws, so
 * host.finishLoad receives the exception on that handler's thread.
 */
package com.veldavel.xsprite_pro.util;

import com.veldavel.xsprite_pro.app.AbstractWidget;

class LoadErrorTask implements Runnable {
	final XmlLoadThread loader;
	private final AbstractWidget host;
	private final Exception error;

	LoadErrorTask(XmlLoadThread loader, AbstractWidget host, Exception e) {
		this.loader = loader;
		this.host = host;
		this.error = e;
	}

	@Override
	public void run() {
		host.finishLoad(error);
	}
}

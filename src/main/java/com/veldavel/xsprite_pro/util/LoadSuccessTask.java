package com.veldavel.xsprite_pro.util;

import com.veldavel.xsprite_pro.app.WindowManager2;

/**
 * Posted to the main handler after a successful parse, so onLoaded runs there.
 */
class LoadSuccessTask implements Runnable {
	final XmlLoadThread loader;
	private final WindowManager2 host;

	LoadSuccessTask(XmlLoadThread loader, WindowManager2 host) {
		this.loader = loader;
		this.host = host;
	}

	@Override
	public void run() {
		host.onLoaded();
	}
}

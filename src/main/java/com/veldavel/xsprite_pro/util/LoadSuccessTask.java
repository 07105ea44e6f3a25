package com.veldavel.xsprite_pro.util;

import com.veldavel.xsprite_pro.app.AbstractWidget;

/**
 * Posted to the main handler after a successful parse, so load runs there.
 */
class LoadSuccessTask implements Runnable {
	final XmlLoadThread loader;
	private final AbstractWidget host;

	LoadSuccessTask(XmlLoadThread loader, AbstractWidget host) {
		this.loader = loader;
		this.host = host;
	}

	@Override
	public void run() {
		host.load();
	}
}

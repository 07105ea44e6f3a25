/*
 * Runnable that calls notifyLoaded on its widget when it runs.
 */
package com.veldavel.xsprite_pro.app;

class WidgetRunner implements Runnable {
	final AbstractWidget widget;

	WidgetRunner(AbstractWidget abstractWidget) {
		widget = abstractWidget;
	}

	@Override
	public void run() {
		widget.notifyLoaded();
	}

}

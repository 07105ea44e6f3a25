package com.veldavel.xsprite_pro.editor;

/**
 * Main-thread half of LongPressCheckTask.
 */
class LongPressRunnable implements Runnable {
	final XwidgetView view;

	LongPressRunnable(XwidgetView view) {
		this.view = view;
	}

	@Override
	public void run() {
		view.handleLongPress();
	}
}

/*
 * Loads a widget off the UI thread: it first shows the widget's default image as a snapshot, then
 * fully reloads the widget.
 */
package com.veldavel.xsprite_pro.app;

class RenderThread extends Thread {
	final XwidgetView view;

	RenderThread(XwidgetView xwidgetView) {
		view = xwidgetView;
	}

	@Override
	public void run() {
		view.snapshot = view.xwidget.getDefaultImage();
		if (view.snapshot != null) {
			view.postInvalidate();
		}
		view.xwidget.reload();
	}
}

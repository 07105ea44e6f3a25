/*
 * Posted by a successful finishLoad; when run, it sends onFinish to listeners through
 * notifyStarted.
 */
package com.veldavel.xsprite_pro.app;

class ListenerLoadRunnable implements Runnable {
	final AbstractWidget widget;

    ListenerLoadRunnable(AbstractWidget widget) {
		this.widget = widget;
	}

    @Override
    public void run() {
		widget.notifyStarted();
	}
}

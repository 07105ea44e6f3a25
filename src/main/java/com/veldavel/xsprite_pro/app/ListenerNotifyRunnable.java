/*
 * Posted once per listener by postNotifyStarted during clearAll; calls that listener's onCancel
 * even after the listener list is emptied.
 */
package com.veldavel.xsprite_pro.app;

class ListenerNotifyRunnable implements Runnable {
	private final XwidgetCallback listener;
	final AbstractWidget widget;

    ListenerNotifyRunnable(AbstractWidget widget, XwidgetCallback listener) {
		this.widget = widget;
		this.listener = listener;
	}

    @Override
    public void run() {
		listener.onCancel(widget);
	}
}

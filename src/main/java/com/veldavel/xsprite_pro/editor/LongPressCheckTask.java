package com.veldavel.xsprite_pro.editor;

import android.view.ViewConfiguration;

import java.util.TimerTask;

/**
 * Runs every 100 ms while a finger is down on the preview. When the press has lasted the long
 * press time, the timer stops and the long press is handled on the main thread.
 */
class LongPressCheckTask extends TimerTask {
	final XwidgetView view;

	LongPressCheckTask(XwidgetView view) {
		this.view = view;
	}

	@Override
	public void run() {
		if (view.pressing
				&& System.currentTimeMillis() - view.lastTouchTime >= ViewConfiguration.getLongPressTimeout()) {
			view.cancelLongPress();
			XwidgetView.handler.post(new LongPressRunnable(view));
		}
	}
}

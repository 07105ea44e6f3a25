/*
 * Timer task that posts RefreshRunnable through the given view, moving the control-button update
 * from the timer thread to the UI thread.
 */
package com.veldavel.xsprite_pro.editor;

import android.widget.ImageView;

import java.util.TimerTask;

class RefreshTask extends TimerTask {
	final XWidgetEditorFragment fragment;
    private final ImageView view;

    RefreshTask(XWidgetEditorFragment fragment, ImageView view) {
        this.view = view;
		this.fragment = fragment;
	}

    @Override
    public void run() {
        view.post(new RefreshRunnable(this));
    }

}

/*
 * Calls refreshLocal on whichever thread runs it, without posting anywhere.
 */
package com.veldavel.xsprite_pro.app;

/**
 * Reloads the local widget list.
 */
class RefreshRunnable implements Runnable {
    final XWMainActivity activity;

    RefreshRunnable(XWMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.refreshLocal();
    }
}

/*
 * Posts a DelayedRefreshRunnable to the activity's uiHandler, so the screen refresh runs on the
 * thread that handler serves, whatever thread runs this task.
 */
package com.veldavel.xsprite_pro;

class BackgroundUpdateTask implements Runnable {
    final XWeatherMainActivity activity;

    BackgroundUpdateTask(XWeatherMainActivity activity) {
        this.activity = activity;
    }

    /**
     * Hands the refresh of the screen's values to the activity's UI handler.
     */
    public void run() {
        this.activity.uiHandler.post(new DelayedRefreshRunnable(this));
    }
}

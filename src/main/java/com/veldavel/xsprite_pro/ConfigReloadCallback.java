/*
 * Called when the cache rebuild ends, it posts a ConfigDelayedUpdate to XWLib.mainHandler, so the
 * config screen's views are touched only on the main thread.
 */
package com.veldavel.xsprite_pro;

/**
 * Runs when the local widget cache is rebuilt; the reload itself goes to the main thread.
 */
class ConfigReloadCallback implements Runnable {
    final XWConfigActivity activity;

    ConfigReloadCallback(XWConfigActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        XWLib.mainHandler.post(new ConfigDelayedUpdate(this));
    }

}

/*
 * Runnable that reloads the default local widget list on the configuration activity when run.
 */
package com.veldavel.xsprite_pro;

class ConfigUpdateTask implements Runnable {
    final XWConfigActivity activity;
    ConfigUpdateTask(XWConfigActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.loadDefaultLocalWidgets();
    }

}

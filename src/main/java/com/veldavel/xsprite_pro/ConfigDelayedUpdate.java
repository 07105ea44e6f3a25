/*
 * Runnable that reloads the default local widget list through the activity held by its
 * ConfigReloadCallback owner.
 */
package com.veldavel.xsprite_pro;

class ConfigDelayedUpdate implements Runnable {
    final ConfigReloadCallback parent;
    ConfigDelayedUpdate(ConfigReloadCallback owner) {
        parent = owner;
    }

    @Override
    public void run() {
        parent.activity.loadDefaultLocalWidgets();
    }

}

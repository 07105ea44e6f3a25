/*
 * Reacts to every broadcast it is registered for in the same way and ignores the intent. It hands
 * a ConfigReloadCallback to LocalWidgets.clearCacheAsync, which runs that callback when the cache
 * rebuild ends.
 */
package com.veldavel.xsprite_pro;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.veldavel.xsprite_pro.app.LocalWidgets;

/**
 * A widget was installed, reloaded or a package changed: the local widget cache is rebuilt and
 * the local list reloaded.
 */
class ConfigInstallReceiver extends BroadcastReceiver {
    final XWConfigActivity activity;

    ConfigInstallReceiver(XWConfigActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        LocalWidgets.clearCacheAsync(new ConfigReloadCallback(activity));
    }

}

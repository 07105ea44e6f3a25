/*
 * Whatever broadcast arrives, it hands a RefreshRunnable to LocalWidgets.clearCacheAsync, so
 * refreshLocal runs once the cache rebuild ends. The callback calls refreshLocal directly, without
 * posting to a handler.
 */
package com.veldavel.xsprite_pro.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * A widget was installed or reloaded, or a package changed: the local widget cache is rebuilt and
 * the local list reloaded.
 */
class MainHolder extends BroadcastReceiver {
    final XWMainActivity activity;

    MainHolder(XWMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        LocalWidgets.clearCacheAsync(new RefreshRunnable(activity));
    }
}

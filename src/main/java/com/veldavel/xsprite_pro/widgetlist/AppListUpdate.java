/*
 * Runs on XWLib.mainHandler to hand the sorted app list built by AppLoadThread to its adapter and
 * redraw the list.
 */
package com.veldavel.xsprite_pro.widgetlist;

import java.util.List;

class AppListUpdate implements Runnable {
    final AppLoadThread thread;
    private final List apps;

    AppListUpdate(AppLoadThread appLoadThread, List list) {
        thread = appLoadThread;
        apps = list;
    }

    @Override
    public void run() {
        // Empties the old list before the new one takes its place.
        thread.adapter.clear();
        thread.adapter.items = apps;
        thread.adapter.notifyDataSetChanged();
    }
}

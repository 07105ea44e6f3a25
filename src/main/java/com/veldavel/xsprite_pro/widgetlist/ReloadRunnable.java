/*
 * Posted by loadMore with a 150 ms delay, it loads the next page through reloadAll without an
 * action.
 */
package com.veldavel.xsprite_pro.widgetlist;

class ReloadRunnable implements Runnable {
    final LocalWidgetAdapter adapter;

    ReloadRunnable(LocalWidgetAdapter localWidgetAdapter) {
        adapter = localWidgetAdapter;
    }

    @Override
    public void run() {
        adapter.reloadAll(null);
    }
}

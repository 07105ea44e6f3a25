/*
 * Runs after reloadAll loads a page: it redraws the list, runs the optional action inline, then
 * tells the listener whether more pages remain.
 */
package com.veldavel.xsprite_pro.widgetlist;

class RefreshRunnable implements Runnable {
    final LocalWidgetAdapter adapter;
    private final Runnable callback;

    RefreshRunnable(LocalWidgetAdapter localWidgetAdapter, Runnable runnable) {
        adapter = localWidgetAdapter;
        callback = runnable;
    }

    @Override
    public void run() {
        adapter.notifyDataSetChanged();
        if (callback != null)
            callback.run();
        adapter.notifyListener(!adapter.loader.isEnd());
    }
}

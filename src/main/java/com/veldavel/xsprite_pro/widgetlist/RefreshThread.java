/*
 * Runs a widget refresh off the calling thread. It filters the loader by position, which holds the
 * sortType that refreshAsync passed, then loads the next page and finishes through
 * RefreshDoneRunnable.
 */
package com.veldavel.xsprite_pro.widgetlist;

class RefreshThread extends Thread {
    final LocalWidgetAdapter adapter;
    private final int position;
    private final Runnable callback;

    RefreshThread(LocalWidgetAdapter localWidgetAdapter, int i, Runnable runnable) {
        adapter = localWidgetAdapter;
        position = i;
        callback = runnable;
    }

    @Override
    public void run() {
        adapter.loader.loadFiltered(position);
        adapter.loader.loadNextPage(new RefreshDoneRunnable(this, callback));
    }
}

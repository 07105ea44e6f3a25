/*
 * Refreshes the counter and, if the adapter already holds a list read from the cache, hands it to
 * onOnlineListLoaded. The loading flag and the spinner are left for DownloadResultRunnable.
 */
package com.veldavel.xsprite_pro.app;

import com.veldavel.xsprite_pro.util.PagedFilterList;

/**
 * Runs when the cached list has been read, before the feed is fetched: shows it at once.
 */
class DownloadApplyRunnable implements Runnable {
    final XWMainActivity activity;

    DownloadApplyRunnable(XWMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.updateCounter();
        PagedFilterList list = activity.onlineAdapter.getWidgetList();
        // No cache yet: nothing to show until the fetch finishes.
        if (list != null) {
            activity.onOnlineListLoaded(list);
        }
    }
}

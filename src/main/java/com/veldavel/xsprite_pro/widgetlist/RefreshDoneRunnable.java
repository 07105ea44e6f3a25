/*
 * Completes a refresh started by refreshAsync once the loader's next page is in. It installs the
 * loaded list, logs the count, queues the caller's callback, redraws and clears the refreshing
 * flag.
 */
package com.veldavel.xsprite_pro.widgetlist;

import android.util.Log;

import com.veldavel.xsprite_pro.XWLib;

class RefreshDoneRunnable implements Runnable {
    final RefreshThread thread;
    private final Runnable callback;

    RefreshDoneRunnable(RefreshThread refreshThread, Runnable runnable) {
        thread = refreshThread;
        callback = runnable;
    }

    @Override
    public void run() {
        // setItems also reloads the first page in the saved sort order when the list is non-null.
        thread.adapter.setItems(thread.adapter.loader.getLoaded());
        Log.d("LocalWidgetAdapter.refresh", (new StringBuilder("refresh ok:count=")).append(thread.adapter.getCount()).toString());
        // The callback is posted to XWLib.mainHandler rather than run inline.
        if (callback != null)
            XWLib.mainHandler.post(callback);
        thread.adapter.notifyDataSetChanged();
        thread.adapter.refreshing = false;
    }
}

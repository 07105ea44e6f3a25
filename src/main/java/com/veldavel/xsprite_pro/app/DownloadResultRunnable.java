/*
 * Clears isOnlineLoading before anything else, so the flag is reset even when the load failed. A
 * null list gives a short error toast, and any other list goes to onOnlineListLoaded.
 */
package com.veldavel.xsprite_pro.app;

import android.widget.Toast;

import com.veldavel.xsprite_pro.R;
import com.veldavel.xsprite_pro.util.PagedFilterList;

/**
 * Runs when an online load has finished: shows the loaded list, or an error toast when there is
 * none, and hides the header spinner either way.
 */
class DownloadResultRunnable implements Runnable {
    final XWMainActivity activity;

    DownloadResultRunnable(XWMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.isOnlineLoading = false;
        PagedFilterList list = activity.onlineAdapter.getWidgetList();
        if (list == null) {
            Toast.makeText(activity.getApplicationContext(), activity.getResources().getString(R.string.download_error), Toast.LENGTH_SHORT).show();
        } else {
            activity.onOnlineListLoaded(list);
        }
        // Runs on both paths, so the spinner never stays after a failure.
        activity.hideOnlineLoading();
    }
}

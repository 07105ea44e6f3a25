/*
 * Finishes an online refresh: it clears the refreshing flag, shows the fetched widget list or an
 * error toast, then hides the header.
 */
package com.veldavel.xsprite_pro;

import android.widget.Toast;

import com.veldavel.xsprite_pro.util.PagedFilterList;

class ConfigDownloadTask implements Runnable {
    final XWConfigActivity activity;

    ConfigDownloadTask(XWConfigActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.refreshing = false;
        PagedFilterList list = activity.onlineAdapter.getWidgetList();
        // A null list means nothing was fetched, so only the download_error toast appears; the
        // header is hidden in both cases.
        if (list==null) {
            Toast.makeText(activity.getApplicationContext(), activity.getResources().getString(R.string.download_error), Toast.LENGTH_SHORT).show();
        } else {
            activity.showOnlineWidgets(list);
        }
        activity.hideHeader();
    }

}

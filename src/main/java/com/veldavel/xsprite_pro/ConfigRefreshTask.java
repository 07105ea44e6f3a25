/*
 * Refreshes the counter text, then shows the online widget list if the adapter returns one.
 */
package com.veldavel.xsprite_pro;

import com.veldavel.xsprite_pro.util.PagedFilterList;

class ConfigRefreshTask implements Runnable {
    final XWConfigActivity activity;

    ConfigRefreshTask(XWConfigActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.updateCounterText();
        PagedFilterList list = activity.onlineAdapter.getWidgetList();
        // Unlike ConfigDownloadTask, a null list is skipped silently, and the refreshing flag and
        // header are left untouched.
        if (list != null) {
            activity.showOnlineWidgets(list);
        }
    }

}

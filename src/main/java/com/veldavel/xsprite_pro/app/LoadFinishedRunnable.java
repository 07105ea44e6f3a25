/*
 * Hides the header spinner and the footer's progress bar. reloadCache then returns whether more
 * pages remain, and that answer is stored in hasMoreOnline. When it is false, the footer's layout
 * is hidden, and nothing here shows it again.
 */
package com.veldavel.xsprite_pro.app;

import android.view.View;

import com.veldavel.xsprite_pro.R;

/**
 * Shows the next page of the online list; the footer goes away once the last page is shown.
 */
class LoadFinishedRunnable implements Runnable {
    final XWMainActivity activity;

    LoadFinishedRunnable(XWMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.hideOnlineLoading();
        activity.onlineFooterView.findViewById(R.id.progressbar).setVisibility(View.GONE);
        boolean more = activity.onlineAdapter.reloadCache();
        activity.hasMoreOnline = more;
        if (!more) {
            activity.onlineFooterView.findViewById(R.id.layout).setVisibility(View.GONE);
        }
        activity.updateCounter();
    }
}

package com.veldavel.xsprite_pro;

import android.view.View;

class ConfigLoadFinishedTask implements Runnable {
    final XWConfigActivity activity;

    ConfigLoadFinishedTask(XWConfigActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.hideHeader();
        activity.onlineFooterView.findViewById(R.id.progressbar).setVisibility(View.GONE);
        boolean more = activity.onlineAdapter.reloadCache();
        // noMorePages mirrors reloadCache, which moves to the next page. The footer layout is only ever hidden here, never
        // shown again.
        activity.noMorePages = !more;
        if (!more) {
            activity.onlineFooterView.findViewById(R.id.layout).setVisibility(View.GONE);
        }
        activity.updateCounterText();
    }

}

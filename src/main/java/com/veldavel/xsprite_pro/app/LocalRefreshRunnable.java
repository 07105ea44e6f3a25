/*
 * After the local list refreshes, it logs the row count and schedules a counter update. If the
 * list is empty, it turns the empty view from a spinner into the empty-list message.
 */
package com.veldavel.xsprite_pro.app;

import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.veldavel.xsprite_pro.R;
import com.veldavel.xsprite_pro.XWLib;

class LocalRefreshRunnable implements Runnable {
    final XWMainActivity activity;

    LocalRefreshRunnable(XWMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        Log.d("XWMainActivity", "Local refreshed:count=" + activity.localAdapter.getCount());
        // The counter update is queued on the main handler for 500 ms later, whatever the count.
        XWLib.mainHandler.postDelayed(new DelayedRefreshRunnable(this), 500);
        // With rows present the empty view is left untouched.
        if (activity.localAdapter.getCount() == 0) {
            activity.localGridView.getEmptyView().findViewById(R.id.progress).setVisibility(View.GONE);
            ((TextView) activity.localGridView.getEmptyView().findViewById(R.id.text)).setText(R.string.local_widget_empty);
        }
    }
}

/*
 * Finishes the download widget activity with its result when the bound view is clicked, through
 * finishWithResult.
 */
package com.veldavel.xsprite_pro;

import android.view.View;

class DownloadWidgetClickListenerOne implements View.OnClickListener {
    final DownloadWidgetActivity activity;

    DownloadWidgetClickListenerOne(DownloadWidgetActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finishWithResult();
    }
}

/*
 * Finishes the download widget activity with its result when the bound view is clicked, also
 * through finishWithResult.
 */
package com.veldavel.xsprite_pro;

import android.view.View;

class DownloadWidgetClickListenerTwo implements View.OnClickListener {
    final DownloadWidgetActivity activity;

    DownloadWidgetClickListenerTwo(DownloadWidgetActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finishWithResult();
    }
}

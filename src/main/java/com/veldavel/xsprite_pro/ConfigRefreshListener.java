/*
 * Click listener that calls showFooterLoading on the configuration activity, whatever view was
 * clicked.
 */
package com.veldavel.xsprite_pro;

import android.view.View;

class ConfigRefreshListener implements View.OnClickListener {
    final XWConfigActivity activity;

    ConfigRefreshListener(XWConfigActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(android.view.View view) {
        activity.showFooterLoading();
    }

}

/*
 * Any tap on the footer calls showFooterLoading, the same call the scroll listener makes at the
 * end of the list.
 */
package com.veldavel.xsprite_pro.app;

import android.view.View;

/**
 * A tap on the online list's footer loads the next page.
 */
class FooterClickListener implements View.OnClickListener {
    final XWMainActivity activity;

    FooterClickListener(XWMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.showFooterLoading();
    }
}

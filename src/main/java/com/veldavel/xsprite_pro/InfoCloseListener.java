/*
 * Click listener that calls close on the info activity, ignoring which view triggered the click.
 */
package com.veldavel.xsprite_pro;

import android.view.View;

class InfoCloseListener implements View.OnClickListener {
    final XWInfoActivity activity;

    InfoCloseListener(XWInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.close();
    }

}

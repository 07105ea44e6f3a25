/*
 * Click listener that dismisses the info activity through its close method on any click.
 */
package com.veldavel.xsprite_pro;

import android.view.View;

class InfoDismissListener implements View.OnClickListener {
    final XWInfoActivity activity;

    InfoDismissListener(XWInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.close();
    }

}

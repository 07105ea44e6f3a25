/*
 * Click listener that clears the menu activity's finishOnStop flag and then calls close.
 */
package com.veldavel.xsprite_pro;

import android.view.View;

class MenuCloseListener implements View.OnClickListener {
    final XWMenuActivity activity;

    MenuCloseListener(XWMenuActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finishOnStop = false;
        activity.close();
    }

}

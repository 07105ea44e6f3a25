/*
 * Click listener that closes the about dialog through the activity's closeDialog, ignoring which
 * view was clicked.
 */
package com.veldavel.xsprite_pro;

import android.view.View;

class AboutCloseListener implements View.OnClickListener {
    final XWAboutActivity activity;

    AboutCloseListener(XWAboutActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(android.view.View view) {
        activity.closeDialog();
    }

}

/*
 * Click listener that closes the about dialog via closeDialog on its activity, regardless of the
 * view clicked.
 */
package com.veldavel.xsprite_pro;

import android.view.View;

class AboutInfoCloseListener implements View.OnClickListener {
    final XWAboutActivity activity;

    AboutInfoCloseListener(XWAboutActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(android.view.View view) {
        activity.closeDialog();
    }

}

/*
 * Forwards touches on the attached view to the main view pager and returns whether the pager
 * consumed them.
 */
package com.veldavel.xsprite_pro;

import android.view.MotionEvent;
import android.view.View;

class ConfigTouchListener implements View.OnTouchListener {
    final XWConfigActivity activity;

    ConfigTouchListener(XWConfigActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return activity.mainViewPager.onTouchEvent(event);
    }

}

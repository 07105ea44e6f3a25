/*
 * Click listener that calls saveAndFinish on the time zone activity, so this button saves before
 * the activity finishes.
 */
package com.veldavel.xsprite_pro;

import android.view.View;

class TimeZoneCancelListener implements View.OnClickListener {
    final XWTimeZoneSelectActivity activity;

    TimeZoneCancelListener(XWTimeZoneSelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.saveAndFinish();
    }

}

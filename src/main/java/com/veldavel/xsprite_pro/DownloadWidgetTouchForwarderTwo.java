/*
 * Sends every touch on the attached view to the download widget activity's shared gestureDetector,
 * so gestures on this view are detected together with those from the other forwarded views.
 */
package com.veldavel.xsprite_pro;

import android.view.MotionEvent;
import android.view.View;

class DownloadWidgetTouchForwarderTwo implements View.OnTouchListener {
    /** The activity the touch listener will be bound to */
    final DownloadWidgetActivity activity;

    /**
     * Creates a new listener.
     *
     * @param activity the activity hosting the touch handler method
     */
    DownloadWidgetTouchForwarderTwo(DownloadWidgetActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // The detector's return value decides whether this view consumes the touch.
        return activity.gestureDetector.onTouchEvent(motionEvent);
    }
}

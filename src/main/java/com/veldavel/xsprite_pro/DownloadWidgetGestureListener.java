/*
 * Turns a rightward fling on the download widget activity into a close, measuring the horizontal
 * distance of the swipe against the current display width.
 */
package com.veldavel.xsprite_pro;

import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;

class DownloadWidgetGestureListener extends GestureDetector.SimpleOnGestureListener {
    /** The activity the gesture listener will be bound to */
    final DownloadWidgetActivity activity;
    DownloadWidgetGestureListener(DownloadWidgetActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onFling(MotionEvent start, MotionEvent finish, float velocityX, float velocityY) {
        float x = finish.getX() - start.getX();
        float y = finish.getY() - start.getY();
        // The threshold uses integer division: on a 1080-pixel-wide display it is 270, so a
        // 300-pixel rightward fling closes the activity, while a leftward one, with negative x,
        // never does.
        int w = activity.getWindowManager().getDefaultDisplay().getWidth();
        Log.i(getClass().getSimpleName(), "!!!!!!!!!!!!!!x="+x+"   width="+w);
        // a swipe over a quarter of the screen width closes the activity
        if(x>w/4){
            activity.finishWithResult();
        }

        // Returns true whether or not the activity closed, so every fling counts as handled.
        return true;
    }

}

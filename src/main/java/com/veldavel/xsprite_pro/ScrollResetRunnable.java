/*
 * Scrolls the main screen's layout_scroll view back to its top-left corner, so that it can be
 * posted to a handler.
 */
package com.veldavel.xsprite_pro;

class ScrollResetRunnable implements Runnable {
    final XWeatherMainActivity activity;

    ScrollResetRunnable(XWeatherMainActivity activity) {
        this.activity = activity;
    }

    public void run() {
        this.activity.findViewById(R.id.layout_scroll).scrollTo(0, 0);
    }
}

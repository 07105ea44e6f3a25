package com.veldavel.xsprite_pro;

import android.os.Handler;
import android.os.Message;

/**
 * Handler that repopulates the time zone list on any message it receives; the message contents are
 * ignored.
 */
class TimeZoneHandler extends Handler {
    final XWTimeZoneSelectActivity activity;

    /**
     * Built with no Looper argument, so it runs on the looper of the thread that constructs it.
     */
    TimeZoneHandler(XWTimeZoneSelectActivity activity) {
        this.activity = activity;
    }
    @Override
    public void handleMessage(Message msg) {
        activity.populateList();
        super.handleMessage(msg);
    }
}

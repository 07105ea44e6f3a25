/*
 * Loads the time zone entries into the activity, then signals its handler to fill the list.
 */
package com.veldavel.xsprite_pro;

import com.veldavel.xsprite_pro.util.TimeZoneEntry;

class TimeZoneLoadTask implements Runnable {
    final XWTimeZoneSelectActivity activity;

    TimeZoneLoadTask(XWTimeZoneSelectActivity activity) {
        this.activity = activity;
    }
    @Override
    public void run() {
        // Assigned before the message is sent, so populateList sees the new list.
        activity.timeZones = TimeZoneEntry.getTimeZoneList(activity);
        activity.handler.sendEmptyMessage(0); // refresh listview
    }

}

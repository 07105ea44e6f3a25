/*
 * Forwards taps on the online list to the configuration activity's onOnlineItemClick handler.
 */
package com.veldavel.xsprite_pro;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

class ConfigListItemClickListener implements AdapterView.OnItemClickListener {
    final XWConfigActivity activity;

    ConfigListItemClickListener(XWConfigActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        // The cast assumes this listener is attached to a ListView; any other AdapterView would
        // throw ClassCastException here.
        activity.onOnlineItemClick((ListView)parent, view, position, id);
    }

}

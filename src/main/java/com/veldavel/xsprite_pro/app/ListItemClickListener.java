/*
 * Forwards item clicks to the activity's onListItemClick. The cast throws a ClassCastException if
 * the listener is attached to an AdapterView that is not a ListView.
 */
package com.veldavel.xsprite_pro.app;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

class ListItemClickListener implements AdapterView.OnItemClickListener {
    final XWMainActivity activity;

    ListItemClickListener(XWMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        // Attached to the online ListView only.
        activity.onListItemClick((ListView) parent, view, position, id);
    }
}

/*
 * Forwards taps on the menu list to the menu activity's onMenuItemClick.
 */
package com.veldavel.xsprite_pro;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

class MenuItemClickListener implements AdapterView.OnItemClickListener {
    final XWMenuActivity activity;

    MenuItemClickListener(XWMenuActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        // Requires the parent to be a ListView; any other AdapterView would throw
        // ClassCastException.
        activity.onMenuItemClick((ListView)parent, view, position, id);
    }

}

/*
 * Forwards list taps to the activity's onListItemClick; because of the cast it works only on a
 * ListView, and any other adapter view throws ClassCastException.
 */
package com.veldavel.xsprite_pro;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

class WeatherListItemClickListener implements AdapterView.OnItemClickListener {
    final XWeatherChangeLocationActivity activity;

    WeatherListItemClickListener(XWeatherChangeLocationActivity activity) {
        this.activity = activity;
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        this.activity.onListItemClick((ListView) parent, view, position, id);
    }
}

/*
 * Forwards grid taps to the activity's onGridItemClick; because of the cast it works only on a
 * GridView, and any other adapter view throws ClassCastException.
 */
package com.veldavel.xsprite_pro;

import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

class WeatherGridItemClickListener implements AdapterView.OnItemClickListener {
    final XWeatherChangeLocationActivity activity;

    WeatherGridItemClickListener(XWeatherChangeLocationActivity activity) {
        this.activity = activity;
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        this.activity.onGridItemClick((GridView) parent, view, position, id);
    }
}

/*
 * Caches the six views of a forecast row so that ForecastAdapter can rebind recycled rows without
 * repeated findViewById lookups.
 */
package com.veldavel.xsprite_pro;

import android.widget.ImageView;
import android.widget.TextView;

class ForecastViewHolder {
    final ForecastAdapter adapter;
    TextView date;
    ImageView icon;
    TextView rain;
    TextView temp;
    TextView weather;
    TextView week;

    ForecastViewHolder(ForecastAdapter forecastAdapter) {
        this.adapter = forecastAdapter;
    }
}

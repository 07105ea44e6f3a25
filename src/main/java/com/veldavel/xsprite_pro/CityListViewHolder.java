/*
 * Caches a result row's city and country text views for reuse across recycled rows.
 */
package com.veldavel.xsprite_pro;

import android.widget.TextView;

class CityListViewHolder {
    final CityListAdapter adapter;
    TextView cityName;
    TextView country;

    CityListViewHolder(CityListAdapter cityListAdapter) {
        this.adapter = cityListAdapter;
    }
}

/*
 * Caches the grid cell's text view so that recycled cells skip findViewById.
 */
package com.veldavel.xsprite_pro;

import android.widget.TextView;

class CityGridViewHolder {
    final CityGridAdapter adapter;
    TextView text;

    CityGridViewHolder(CityGridAdapter cityGridAdapter) {
        this.adapter = cityGridAdapter;
    }
}

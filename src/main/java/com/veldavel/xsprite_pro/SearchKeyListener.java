/*
 * Starts a city search when the search key (84) or enter (66) reaches the search box; returning
 * false lets the view still handle the key itself.
 */
package com.veldavel.xsprite_pro;

import android.view.KeyEvent;
import android.view.View;

class SearchKeyListener implements View.OnKeyListener {
    final XWeatherChangeLocationActivity activity;

    SearchKeyListener(XWeatherChangeLocationActivity activity) {
        this.activity = activity;
    }

    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (keyCode == 84 || keyCode == 66) {
            this.activity.dosearchClicked(null);
        }
        return false;
    }
}

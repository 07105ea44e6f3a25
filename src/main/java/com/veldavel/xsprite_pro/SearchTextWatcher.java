/*
 * Watches the location screen's search box. When the box holds nothing but whitespace, it hides
 * the result list and shows the city grid again. Text that is not empty changes nothing here.
 */
package com.veldavel.xsprite_pro;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.GridView;
import android.widget.ListView;

class SearchTextWatcher implements TextWatcher {
    final XWeatherChangeLocationActivity activity;

    SearchTextWatcher(XWeatherChangeLocationActivity activity) {
        this.activity = activity;
    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    /**
     * Clearing the search box brings the city grid back in place of the results.
     */
    public void afterTextChanged(Editable s) {
        // Trimming makes a box of only spaces count as cleared: "  " trims to length 0.
        if (s.toString().trim().length() == 0) {
            this.activity.searchResults.setVisibility(ListView.GONE);
            this.activity.cityGrid.setVisibility(GridView.VISIBLE);
        }
    }
}

/*
 * Opens the detail screen for a tapped forecast day, passing the same widget id and core name plus
 * a 1-based day number.
 */
package com.veldavel.xsprite_pro;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

class ForecastItemClickListener implements AdapterView.OnItemClickListener {
    final XWeatherMainActivity activity;

    ForecastItemClickListener(XWeatherMainActivity activity) {
        this.activity = activity;
    }

    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        Intent intent = new Intent(this.activity, XWeatherDataDetailActivity.class);
        intent.putExtra("appWidgetId", this.activity.appWidgetId);
        intent.putExtra("core", this.activity.coreName);
        // The row id equals the position in ForecastAdapter, so the first row sends "1".
        intent.putExtra("dayId", new StringBuilder(String.valueOf(1 + id)).toString());
        // This keeps the main screen from finishing itself in onStop while the detail screen
        // covers it.
        this.activity.finishOnStop = false;
        this.activity.startActivityForResult(intent, 9);
    }
}

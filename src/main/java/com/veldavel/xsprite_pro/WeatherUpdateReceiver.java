/*
 * When the weathercoreUpdated broadcast arrives, refreshes the main screen's city label from
 * fullCityName and then starts its update; all other actions are ignored.
 */
package com.veldavel.xsprite_pro;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

class WeatherUpdateReceiver extends BroadcastReceiver {
    final XWeatherMainActivity activity;

    WeatherUpdateReceiver(XWeatherMainActivity activity) {
        this.activity = activity;
    }

    public void onReceive(Context content, Intent intent) {
        if (intent.getAction().equals("com.veldavel.xsprite_pro.weathercoreUpdated")) {
            ((TextView) this.activity.findViewById(R.id.text_city)).setText(this.activity.getWeatherValue("fullCityName"));
            this.activity.startUpdate();
        }
    }
}

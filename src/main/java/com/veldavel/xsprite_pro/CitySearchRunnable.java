/*
 * Worker-thread half of the city search. It fetches autocomplete matches for the activity's
 * searchQuery in its fallbackLanguage, stores them in searchArray, and then posts
 * CitySearchResultRunnable to the activity's handler.
 */
package com.veldavel.xsprite_pro;

import android.os.Looper;

import com.veldavel.xsprite_pro.util.NetUtil;

import java.io.IOException;
import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONException;

class CitySearchRunnable implements Runnable {
    final XWeatherChangeLocationActivity activity;

    CitySearchRunnable(XWeatherChangeLocationActivity activity) {
        this.activity = activity;
    }

    public void run() {
        // Looper.prepare throws if the thread already has a looper, so each run needs a fresh
        // thread.
        Looper.prepare();
        try {
            this.activity.searchArray = new JSONArray(NetUtil.fetchString(("http://api.accuweather.com/locations/v1/cities/autocomplete.json?q=" + URLEncoder.encode(this.activity.searchQuery) + "&apikey=YOUR_ACCUWEATHER_API_KEY") + "&language=" + this.activity.fallbackLanguage, 10));
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e2) {
            e2.printStackTrace();
        }
        // This is posted even after a failed fetch or parse, in which case searchArray keeps its
        // earlier value.
        this.activity.handler.post(new CitySearchResultRunnable(this));
    }
}

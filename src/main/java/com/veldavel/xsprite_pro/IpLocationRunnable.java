/*
 * Worker-thread lookup of the current city. With GPS it queries a geoposition search by
 * coordinates; otherwise it calls an endpoint that takes only a language. The chosen URL's
 * placeholders are filled in, and the response is parsed into the activity's searchJson.
 * IpLocationResultRunnable is then posted to the activity's handler whether or not that succeeded.
 */
package com.veldavel.xsprite_pro;

import android.os.Looper;

import com.veldavel.xsprite_pro.core.BaseCore;
import com.veldavel.xsprite_pro.core.WeatherCore;
import com.veldavel.xsprite_pro.util.NetUtil;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

class IpLocationRunnable implements Runnable {
    final XWeatherChangeLocationActivity activity;
    private final String gpsCoords;
    private final boolean useGps;

    IpLocationRunnable(XWeatherChangeLocationActivity activity, boolean useGps, String gpsCoords) {
        this.activity = activity;
        this.useGps = useGps;
        this.gpsCoords = gpsCoords;
    }

    public void run() {
        String url;
        // As with the city search, Looper.prepare throws on a thread that already has a looper.
        Looper.prepare();
        if (this.useGps) {
            // gpsCoords has the form "latitude,longitude", for example "48.85,2.35".
            url = "http://api.accuweather.com/locations/v1/cities/geoposition/search.json?q=#gps#&details=false&apikey=YOUR_ACCUWEATHER_API_KEY&language=#lang#".replace("#gps#", this.gpsCoords);
        } else if (XWLib.isChineseLocale()) {
            url = "http://www.appmaker.example/weather/findcitybyip.php?lang=#lang#";
        } else {
            url = "http://www.appmaker.example/weather/findcitybyip.php?lang=#lang#";
        }
        BaseCore core = this.activity.getCore();
        if (core != null) {
            // #lang# is filled from the core's language, or with "en" when the activity has no
            // core.
            url = url.replace("#lang#", ((WeatherCore) core).language);
        } else {
            url = url.replace("#lang#", "en");
        }
        String jres = null;
        try {
            jres = NetUtil.fetchString(url, 10);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // An empty or failed response leaves searchJson holding its previous value.
        if (!(jres == null || "".equals(jres))) {
            try {
                this.activity.searchJson = new JSONObject(jres);
            } catch (JSONException e2) {
                e2.printStackTrace();
            }
        }
        this.activity.handler.post(new IpLocationResultRunnable(this));
    }
}

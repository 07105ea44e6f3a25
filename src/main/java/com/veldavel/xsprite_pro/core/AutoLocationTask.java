/*
 * Resolves the weather city on a background thread: fetches a location response (or, in IP mode,
 * first the IP text and then a lookup by it), copies the key and names from the JSON into the
 * shared WeatherCore fields, falls back to fixed values when no key results, stores them, and then
 * refreshes weather and redraws. The core's city fields are written directly while this runs.
 */
package com.veldavel.xsprite_pro.core;

import android.os.Looper;
import android.util.Log;

import com.veldavel.xsprite_pro.util.NetUtil;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自动定位的任务
 *  用于拉取ip地址或者城市名字/code/等信息
 */
class AutoLocationTask
        implements Runnable
{
    final WeatherCore weatherCore;
    private final String ipOrUrl;
    /**
     * True when the first response is IP text to be looked up; false when it is already the city
     * JSON.
     */
    private final boolean lookupByIp;

    AutoLocationTask(WeatherCore core, String ipOrUrl, boolean lookupByIp)
    {
        weatherCore = core;
        this.ipOrUrl = ipOrUrl;
        this.lookupByIp = lookupByIp;
    }

    /**
     * Runs on its own thread. prepare and loop give it a Looper, and loop blocks after the lookup
     * and the refresh with the city found finish.
     */
    @Override
    public void run()
    {
        Looper.prepare();
        String obj = "";
        try {
            obj = NetUtil.fetchString(ipOrUrl, 3000);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if(lookupByIp){
            try
            {
                // #lang# and #ip# take the core's language and the first response; if the first
                // fetch failed, obj is still "" and the query carries an empty IP.
                String url = "http://api.accuweather.com/locations/v1/cities/ipaddress.json?q=#ip#&details=true&apikey=YOUR_ACCUWEATHER_API_KEY&language=#lang#".replace("#lang#", weatherCore.language).replace("#ip#", obj);
                obj = NetUtil.fetchString(url, 3000);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        if(obj != null && !"".equals(obj)){
            try
            {
                JSONObject json = new JSONObject(obj);
                if(json != null){

                    weatherCore.cityCode = json.optString("Key");
                    weatherCore.cityName = json.optString("LocalizedName");
                    weatherCore.displayCityName = weatherCore.cityName;
                    weatherCore.fullCityName = "";
                    // fullCityName is built as country, then area, then city, comma-separated:
                    // China, Guangdong, Guangzhou gives "China,Guangdong,Guangzhou"; with neither
                    // country nor area it is just the city.
                    String obtain = json.optJSONObject("Country") != null ? json.optJSONObject("Country").optString("LocalizedName") : "";
                    if(obtain != null && !"".equals(obtain)){
                        weatherCore.fullCityName = (new StringBuilder(String.valueOf(weatherCore.fullCityName))).append(obtain).append(",").toString();
                    }
                    obtain = json.optJSONObject("AdministrativeArea") != null ? json.optJSONObject("AdministrativeArea").optString("LocalizedName") : "";
                    // An area equal to the city name is skipped, so China, Beijing, Beijing gives
                    // "China,Beijing".
                    if(obtain != null && !"".equals(obtain) && !obtain.equals(weatherCore.cityName)){
                        weatherCore.fullCityName = (new StringBuilder(String.valueOf(weatherCore.fullCityName))).append(obtain).append(",").toString();
                    }
                    if(!"".equals(weatherCore.fullCityName)){
                        weatherCore.fullCityName = (new StringBuilder(String.valueOf(weatherCore.fullCityName))).append(weatherCore.cityName).toString();
                    } else{
                        weatherCore.fullCityName = weatherCore.cityName;
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // optString gives "" for a missing Key, so such a response, or an empty fetch with no
        // earlier code, lands on these fixed values; a JSON parse error leaves the earlier city
        // fields, and a non-empty earlier code, in place.
        if(weatherCore.cityCode == null || "".equals(weatherCore.cityCode)){
            weatherCore.cityCode = "102255";
            weatherCore.cityName = "GuangZhou";
            weatherCore.displayCityName = "GuangZhou";
            weatherCore.fullCityName = "China,GuangZhou";
        }

        weatherCore.setString("lang", weatherCore.language);
        weatherCore.setString("cityCode", weatherCore.cityCode);
        weatherCore.setString("cityName", weatherCore.cityName);
        weatherCore.setString("displayCityName", weatherCore.displayCityName);
        weatherCore.setString("fullCityName", weatherCore.fullCityName);
        weatherCore.savePreferences();
        Log.i("WeatherCoreTest", (new StringBuilder("Autolocation over: cityCode=")).append(weatherCore.cityCode).append("   cityName=").append(weatherCore.cityName).toString());
        // the update that started the lookup read the old city: refresh with the one found
        weatherCore.refreshWeather();
        weatherCore.onRefreshed();
        weatherCore.renderChildren();
        Looper.loop();
    }
}

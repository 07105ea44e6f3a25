/*
 * Location callback for weather: a failure is only logged, while a fix that differs from the last
 * stored coordinates updates them, requests weather data for that point, then refreshes and
 * redraws.
 */
package com.veldavel.xsprite_pro.core;

import android.location.Location;
import android.util.Log;

import com.veldavel.xsprite_pro.XWLib;
import com.veldavel.xsprite_pro.core.a.LocationCallback;

/**
 * 天气的定位监听
 */
class WeatherLocationListener implements LocationCallback
{
	final WeatherCore weatherCore;

    WeatherLocationListener(WeatherCore core)
    {
        weatherCore = core;
    }

    @Override
    public void onFailure()
    {
        Log.i("WeatherCoreTest", "onGpsFailed,Start IP location");
    }

    @Override
    public void onLocation(Location location)
    {
        if(!XWLib.isPendingRestart){
            Log.e("mark", "##onGetLocation:  " + location.getLatitude() +","+ location.getLongitude()
                        +"    last=" + weatherCore.lastLatitude +","+ weatherCore.lastLongitude);

            // Doubles are compared exactly, so any coordinate change, however small, refreshes;
            // the new values are stored first so a repeat of the same fix is ignored. The query is
            // "lat,lon", e.g. "23.13,113.26".
            if (location != null && (weatherCore.lastLatitude != location.getLatitude()
                    || weatherCore.lastLongitude !=location.getLongitude())) {
                Log.e("mark","**坐标变更，刷新天气!!!!!");
                weatherCore.lastLatitude = location.getLatitude();
                weatherCore.lastLongitude = location.getLongitude();
                weatherCore.requestWeatherData(true,
                        location.getLatitude() + "," + location.getLongitude());
                weatherCore.refreshWeather();
                weatherCore.onRefreshed();
                weatherCore.renderChildren();
            }
        }
    }
}

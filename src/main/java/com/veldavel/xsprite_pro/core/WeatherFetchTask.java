/*
 * Registers the location callback on the tracker and starts it; setCallback returns the object
 * that start is called on, so the two stay chained in this order.
 */
package com.veldavel.xsprite_pro.core;

import com.veldavel.xsprite_pro.core.a.LocationCallback;
import com.veldavel.xsprite_pro.core.a.LocationTracker;

/**
 * 启动定位的任务
 */
class WeatherFetchTask implements Runnable
{

    final WeatherCore weatherCore;
    private final LocationTracker loader;
    private final LocationCallback listener;

    WeatherFetchTask(WeatherCore weatherCore, LocationTracker loader, LocationCallback listener)
    {
        this.weatherCore = weatherCore;
        this.loader = loader;
        this.listener = listener;
    }

    @Override
    public void run()
    {
        loader.setCallback(listener).start();
    }
}

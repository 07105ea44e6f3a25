/*
 * Holds one selectable city for the change-location grid: its display name, full name and lookup
 * key; only the display name is read through a getter here.
 */
package com.veldavel.xsprite_pro;

public class CityItem {
    final XWeatherChangeLocationActivity activity;
    String cityName;
    String fullName;
    String key;

    /**
     * Argument order is name, full name, then key.
     */
    public CityItem(XWeatherChangeLocationActivity activity, String name, String fullname, String key) {
        this.activity = activity;
        this.cityName = name;
        this.key = key;
        this.fullName = fullname;
    }

    public String getCityName() {
        return this.cityName;
    }
}

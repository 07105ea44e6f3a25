/*
 * Holds one hit's city, full and country names and its key for the location screen's result list.
 * Only the city and country names have getters; the other fields are package-visible.
 */
package com.veldavel.xsprite_pro;

/**
 * A city found by the search or the auto-location, shown in the result list.
 */
public class CitySearchItem {
    final XWeatherChangeLocationActivity activity;
    String cityName;
    String fullName;
    String countryName;
    String key;

    public CitySearchItem(XWeatherChangeLocationActivity activity, String name, String fullname, String country, String key) {
        this.activity = activity;
        this.cityName = name;
        this.fullName = fullname;
        this.countryName = country;
        this.key = key;
    }

    public String getCityName() {
        return this.cityName;
    }

    public String getCountryName() {
        return this.countryName;
    }
}

/*
 * Bridges a location tracker to the change-location screen: a fix becomes a GPS lookup, and a
 * failure becomes a lookup without coordinates.
 */
package com.veldavel.xsprite_pro;

import android.location.Location;

import com.veldavel.xsprite_pro.core.a.LocationTracker;

class LocationCallback implements com.veldavel.xsprite_pro.core.a.LocationCallback {
    final XWeatherChangeLocationActivity activity;
    private final LocationTracker locationHelper;

    LocationCallback(XWeatherChangeLocationActivity xWeatherChangeLocationActivity, LocationTracker locationHelper) {
        this.activity = xWeatherChangeLocationActivity;
        this.locationHelper = locationHelper;
    }

    public void onLocation(Location loc) {
        // The tracker is stopped first so that no further fixes start another lookup.
        this.locationHelper.stop();
        // For example, latitude 48.85 and longitude 2.35 become "48.85,2.35".
        this.activity.startLookup(true, new StringBuilder(String.valueOf(String.valueOf(loc.getLatitude()))).append(",").append(String.valueOf(loc.getLongitude())).toString());
    }

    public void onFailure() {
        this.activity.startLookup(false, null);
    }
}

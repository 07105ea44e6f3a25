/*
 * Receives one location result, or a failure when none arrives in time.
 */
package com.veldavel.xsprite_pro.core.a;

import android.location.Location;

public interface LocationCallback{
	public void onLocation(Location location);
	public void onFailure();
}

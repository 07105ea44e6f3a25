/*
 * A null or empty timezone falls back to the device's default zone id. That id is read at each
 * call rather than stored.
 */
package com.veldavel.xsprite_pro.core;

import java.util.TimeZone;

/**
 * Zone setting of a DateTimeCore. Without a chosen zone it follows the device's zone.
 */
public class DateTimeConfig {
    String timezone;

    /**
     * An Olson id that android.text.format.Time accepts.
     */
    public String getTimezone() {
        if (timezone == null || timezone.length() == 0) {
            return TimeZone.getDefault().getID();
        }
        return timezone;
    }
}

/*
 * Holds one launchable activity's label, package, activity class name and icon, and orders entries
 * by label ignoring case so that Collections.sort can sort a list of them.
 */
package com.veldavel.xsprite_pro.widgetlist;

import android.graphics.drawable.Drawable;

public class AppInfo implements Comparable {
    public String label = "";
    public String packageName = "";
    public String activityName = null;
    public Drawable icon = null;

    public int compareLabel(AppInfo appInfo) {
        return label.compareToIgnoreCase(appInfo.label);
    }

    @Override
    public int compareTo(Object other) {
        // Passing anything that is not an AppInfo makes the cast throw ClassCastException.
        return compareLabel((AppInfo) other);
    }
}

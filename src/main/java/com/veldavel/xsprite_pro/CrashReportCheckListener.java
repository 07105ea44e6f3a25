/*
 * Persists the state of a crash-report checkbox to preferences each time the user toggles it,
 * using the bound activity as the context.
 */
package com.veldavel.xsprite_pro;

import android.widget.CompoundButton;

class CrashReportCheckListener implements CompoundButton.OnCheckedChangeListener {
    /** The activity the check listener will be bound to */
    final CrashReportActivity activity;

    /**
     * Creates a new instance of this listener.
     *
     * @param activity the activity to bind to
     */
    CrashReportCheckListener(CrashReportActivity activity) {
        this.activity = activity;
    }

    /**
     * The stored value is the inverse of the check state: checking the box writes false to
     * "crashreporter", unchecking it writes true.
     */
    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean value) {
        // keep the setting of whether crash reporting is enabled up to date
    	com.veldavel.xsprite_pro.util.PreferenceUtil.putBoolean(activity, "crashreporter",!value);	
    }
}

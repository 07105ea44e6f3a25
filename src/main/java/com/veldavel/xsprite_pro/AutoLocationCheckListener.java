/*
 * Reacts to the auto-location switch on the change-location screen. It copies the switch state
 * into the core's autoLocateEachUpdate flag and into the saved preference, and hides the manual
 * search area while auto-location is on. Only when the switch goes from off to on does it also
 * request a weather update and close the screen.
 */
package com.veldavel.xsprite_pro;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.Toast;

import com.veldavel.xsprite_pro.core.WeatherCore;
import com.veldavel.xsprite_pro.util.PreferenceUtil;

class AutoLocationCheckListener implements CompoundButton.OnCheckedChangeListener {
    final XWeatherChangeLocationActivity activity;

    AutoLocationCheckListener(XWeatherChangeLocationActivity activity) {
        this.activity = activity;
    }

    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        WeatherCore core = (WeatherCore) this.activity.getCore();
        // If the core, the search area or the switch is missing, nothing happens at all, not even
        // the preference write.
        if (core != null && this.activity.searchBackground != null && this.activity.autoLocationSwitch != null) {
            // This is computed before the flag is overwritten, so it is true only on an off-to-on
            // change; it reads the switch's own state rather than the isChecked argument.
            boolean forceUpdateNow = !core.autoLocateEachUpdate && this.activity.autoLocationSwitch.isChecked();
            core.autoLocateEachUpdate = this.activity.autoLocationSwitch.isChecked();
            if (core.autoLocateEachUpdate) {
                this.activity.searchBackground.setVisibility(View.GONE);
            } else {
                this.activity.searchBackground.setVisibility(View.VISIBLE);
            }
            PreferenceUtil.putBoolean(this.activity.getApplicationContext(), "accuweather.isEnabledAutolocationEachUpdate", core.autoLocateEachUpdate);
            if (forceUpdateNow) {
                // Only widget locations get the progress toast and the showUpdatedToast flag.
                if (this.activity.isWidgetLocation) {
                    core.showUpdatedToast = true;
                    Toast.makeText(this.activity.getApplicationContext(), this.activity.getApplicationContext().getResources().getString(R.string.updateing_weather), Toast.LENGTH_SHORT).show();
                }
                core.requestUpdate();
                this.activity.finish();
            }
        }
    }
}

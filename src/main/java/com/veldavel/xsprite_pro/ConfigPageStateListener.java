/*
 * Reacts to widget-list loading events by showing or hiding the footer loading view and refreshing
 * the counter text.
 */
package com.veldavel.xsprite_pro;

import android.view.View;

import com.veldavel.xsprite_pro.widgetlist.SelectionListener;

class ConfigPageStateListener implements SelectionListener {
    final XWConfigActivity activity;

    ConfigPageStateListener(XWConfigActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoadingChanged(boolean loading) {
        // Only ever shows the footer; a false value leaves it as it is, since hiding is done in
        // onLoadingProgress.
        if (loading) {
            activity.footerLoadingView.setVisibility(View.VISIBLE);
        }
        activity.updateCounterText();
    }

    @Override
    public void onLoadingProgress(boolean finished, int type, int progress) {
        // Hides the footer on every progress report, whatever the finished, type or progress
        // values are.
        activity.footerLoadingView.setVisibility(View.GONE);
        activity.updateCounterText();
    }

}

/*
 * Toggles the search box between visible and gone, giving it focus when it appears.
 */
package com.veldavel.xsprite_pro;

import android.view.View;

class ConfigToggleClickListener implements View.OnClickListener {
    final XWConfigActivity activity;

    ConfigToggleClickListener(XWConfigActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Only GONE counts as hidden, so a click while the box is INVISIBLE sets it to gone.
        if (activity.searchEdit.getVisibility() == View.GONE) {
            activity.searchEdit.setVisibility(View.VISIBLE);
            activity.searchEdit.requestFocus();
        } else {
            activity.searchEdit.setVisibility(View.GONE);
        }
    }

}

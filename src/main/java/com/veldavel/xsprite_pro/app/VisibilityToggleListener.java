/*
 * Only GONE counts as hidden. From GONE the field is shown and focused so that typing can start;
 * from VISIBLE or INVISIBLE it goes to GONE.
 */
package com.veldavel.xsprite_pro.app;

import android.view.View;

/**
 * The search button shows or hides the search field.
 */
class VisibilityToggleListener implements View.OnClickListener {
    final XWMainActivity activity;

    VisibilityToggleListener(XWMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (activity.searchEdit.getVisibility() == View.GONE) {
            activity.searchEdit.setVisibility(View.VISIBLE);
            activity.searchEdit.requestFocus();
        } else {
            activity.searchEdit.setVisibility(View.GONE);
        }
    }
}

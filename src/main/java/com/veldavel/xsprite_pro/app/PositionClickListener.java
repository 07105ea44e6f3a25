/*
 * Passes only the tapped position to showItemMenu and ignores the view and the id.
 */
package com.veldavel.xsprite_pro.app;

import android.view.View;
import android.widget.AdapterView;

/**
 * A tap on a local widget opens the same item menu as a long press.
 */
class PositionClickListener implements AdapterView.OnItemClickListener {
    final XWMainActivity activity;

    PositionClickListener(XWMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        activity.showItemMenu(position);
    }
}

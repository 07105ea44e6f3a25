/*
 * Switches the main ViewPager with smooth scrolling on a tab click: online goes to page 0, local
 * to page 1, other views are ignored.
 */
package com.veldavel.xsprite_pro.app;

import android.view.View;

class TabClickListener implements View.OnClickListener {
    final XWMainActivity activity;

    TabClickListener(XWMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (v == activity.onlineTab) {

            activity.mainViewPager.setCurrentItem(0, true);
        } else if (v == activity.localTab) {

            activity.mainViewPager.setCurrentItem(1, true);
        }
    }
}

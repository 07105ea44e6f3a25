package com.veldavel.xsprite_pro;

import android.view.View;

class ConfigTabClickListener implements View.OnClickListener {
    final XWConfigActivity activity;
    ConfigTabClickListener(XWConfigActivity activity) {
        this.activity  = activity;
    }

    @Override
    public void onClick(View view) {
        // Passes 0 for the local tab and 1 for the online tab to mainViewPager.setCurrentItem. Other views do
        // nothing.
        if (view == activity.localTab) activity.mainViewPager.setCurrentItem(0, true);
        else if (view == activity.onlineTab) activity.mainViewPager.setCurrentItem(1, true);
    }

}

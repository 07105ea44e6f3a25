/*
 * One-time layout listener that fixes the menu list's height once it has been laid out.
 */
package com.veldavel.xsprite_pro;

import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

class MenuLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
	final XWMenuActivity activity;
	MenuLayoutListener(XWMenuActivity activity) {
		this.activity = activity;
	}

    @Override
    public void onGlobalLayout() {
        // Removing itself first makes this run once; setting new layout params below triggers
        // another layout pass.
        activity.menuListView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        int itemHeight = (activity.menuListView.getHeight() - 11 * activity.separatorCount - 5)/(activity.menuItems.size()-activity.separatorCount);
        // Width matches the parent, and the height is frozen at the height just measured.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, activity.menuListView.getHeight());
        activity.menuListView.setLayoutParams(lp);
    }

}

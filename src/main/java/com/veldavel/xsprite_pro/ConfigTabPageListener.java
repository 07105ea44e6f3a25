/*
 * Keeps the configuration screen in step with the pager's selected page. It records tabIndex,
 * loads local widgets when that grid is empty, recolours the tab labels, shows or hides the search
 * box and tab view, slides the cursor, and refreshes the options menu.
 */
package com.veldavel.xsprite_pro;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ListAdapter;

class ConfigTabPageListener implements android.support.v4.view.ViewPager.OnPageChangeListener {
    final XWConfigActivity activity;
 private final View tabView;

    ConfigTabPageListener(XWConfigActivity activity, View tabview) {
        this.activity = activity;
        tabView = tabview;
    }

    @Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		activity.tabIndex = position;
		if (position == 0) {
			ListAdapter adapter = activity.localGridView.getAdapter();
			// A missing adapter or one with no items triggers loading the default local widgets.
			if (adapter==null || adapter.getCount()==0) {
				activity.loadDefaultLocalWidgets();
			}
			// The selected tab's label turns white and the other turns light grey.
			activity.localTab.setTextColor(0xffffffff);
			activity.onlineTab.setTextColor(0xffcccccc);
			
			activity.searchEdit.setVisibility(View.GONE);
			tabView.setVisibility(View.GONE);
		} else if (position == 1) {
			activity.localTab.setTextColor(0xffcccccc);
			activity.onlineTab.setTextColor(0xffffffff);
			
			tabView.setVisibility(View.VISIBLE);
		}
		// Taken after the tab views are updated; it sets how far the cursor travels.
		int imageSize = activity.cursorView.getWidth();

		activity.updateCounterText();

		// With a 200-pixel cursor, page 0 moves it from 200 to 0 and page 1 from 0 to 200;
		// fillAfter keeps it at the end point.
		Animation scroller = new TranslateAnimation((1-position)*imageSize, position*imageSize, 0, 0);
		scroller.setFillAfter(true);
		scroller.setDuration(100);
		activity.cursorView.startAnimation(scroller);
		
        // Re-runs menu preparation with the stored menu so its items match the newly selected tab.
        activity.onPrepareOptionsMenu(activity.optionsMenu);
	}

}

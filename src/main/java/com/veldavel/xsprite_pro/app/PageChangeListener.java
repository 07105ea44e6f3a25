/*
 * On each selection the listener stores currentTab and recolours the tab labels. It also toggles
 * the search controls, refreshes the counter, slides the cursor and prepares the activity's
 * optionsMenu again. The local list loads only when the grid's adapter is missing or empty, so
 * later visits reuse it. Positions other than 0 and 1 skip the tab-specific part.
 */
package com.veldavel.xsprite_pro.app;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ListAdapter;

/**
 * Follows the pager: stores the tab, colours the tab texts, slides the cursor, shows the search
 * button on the online tab only and loads the local list the first time its tab is shown.
 */
class PageChangeListener implements ViewPager.OnPageChangeListener {
    final XWMainActivity activity;
    private final View searchButton;

    PageChangeListener(XWMainActivity activity, View searchButton) {
        this.activity = activity;
        this.searchButton = searchButton;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        activity.currentTab = position;
        if (position == 0) {
            // The selected tab's text is opaque white and the other tab's text is grey.
            activity.onlineTab.setTextColor(0xffffffff);
            activity.localTab.setTextColor(0xffcccccc);
            searchButton.setVisibility(View.VISIBLE);
        } else if (position == 1) {
            ListAdapter adapter = activity.localGridView.getAdapter();
            if (adapter == null || adapter.getCount() == 0) {
                activity.refreshLocal();
            }
            activity.onlineTab.setTextColor(0xffcccccc);
            activity.localTab.setTextColor(0xffffffff);
            // The search field is hidden on the local tab and is not shown again on returning;
            // only the search button reopens it.
            activity.searchEdit.setVisibility(View.GONE);
            searchButton.setVisibility(View.GONE);
        }
        activity.updateCounter();

        // The cursor is one tab wide and slides to the selected tab in 100 ms.
        int width = activity.cursorImage.getWidth();
        // Starts at the other tab and ends at this one. With a width of 120, position 1 slides
        // from 0 to 120 and position 0 from 120 to 0.
        Animation slide = new TranslateAnimation((1 - position) * width, position * width, 0, 0);
        // Keeps the cursor at its end point after the animation, since a TranslateAnimation does
        // not move the view itself.
        slide.setFillAfter(true);
        slide.setDuration(100);
        activity.cursorImage.startAnimation(slide);

        // Lets the menu items follow the newly selected tab.
        activity.onPrepareOptionsMenu(activity.optionsMenu);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}

package com.veldavel.xsprite_pro;

import android.widget.AbsListView;

/**
 * Scroll listener that asks for more online items when a user-driven scroll comes to rest on the
 * last row of the list.
 */
class ConfigScrollListener implements AbsListView.OnScrollListener {
    final XWConfigActivity activity;
    ConfigScrollListener(XWConfigActivity activity) {
        this.activity = activity;
    }

    /**
     * Set only by a touch scroll, so an idle event with no touch scroll before it does nothing.
     */
    boolean userScrolling = false;
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState==AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            if (userScrolling) {
                userScrolling = false;
                activity.updateCounterText();
                // With 20 items, coming to rest with position 19 as the last visible row triggers
                // the footer loading.
                if (view.getLastVisiblePosition() == view.getCount() - 1) {
                    activity.showFooterLoading();
                }

            }
        } else if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
            userScrolling = true;
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

}

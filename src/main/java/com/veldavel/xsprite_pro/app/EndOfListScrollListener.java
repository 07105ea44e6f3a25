/*
 * userScrolling records that a touch scroll has begun. Only when the list then comes to idle does
 * the listener refresh the counter and, if the last row is visible, call showFooterLoading. Fling
 * states pass through untouched, so a fling after a touch keeps the flag until idle.
 */
package com.veldavel.xsprite_pro.app;

import android.widget.AbsListView;

/**
 * A touch scroll that comes to rest on the last row of the online list loads the next page.
 */
class EndOfListScrollListener implements AbsListView.OnScrollListener {
    final XWMainActivity activity;
    boolean userScrolling = false;

    EndOfListScrollListener(XWMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            if (userScrolling) {
                userScrolling = false;
                activity.updateCounter();
                // Compares positions: with 21 items, the next page loads when position 20 is the
                // last visible.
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

/*
 * Page 0 is the activity's onlineListView, read when the page is instantiated. Page 1 is the
 * localPage given at construction. Each page view is its own key object, so isViewFromObject is an
 * identity check and destroyItem removes that same view.
 */
package com.veldavel.xsprite_pro.app;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/**
 * Two pages: 0 is the online list, 1 the local widget page.
 */
class MainPagerAdapter extends PagerAdapter {
    final XWMainActivity activity;
    private final ViewGroup localPage;

    MainPagerAdapter(XWMainActivity activity, ViewGroup localPage) {
        this.activity = activity;
        this.localPage = localPage;
    }

    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View page = position == 0 ? activity.onlineListView : localPage;
        // A view can have only one parent, so destroyItem must have removed the page before it is
        // added again.
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}

/*
 * Supplies the two pages of the configuration pager: the local widget page and the online widget
 * list. Each page object is the view itself, so isViewFromObject is an identity check,
 * instantiateItem adds the view to the container, and destroyItem removes one.
 */
package com.veldavel.xsprite_pro;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

class ConfigPagerAdapter extends PagerAdapter {
    final XWConfigActivity activity;
    /**
     * Container added to the pager as page 0.
     */
    private final ViewGroup firstPage;
    /**
     * View set to gone whenever either page is instantiated.
     */
    private final View hiddenView;

    ConfigPagerAdapter(XWConfigActivity activity, ViewGroup p, View view) {
        this.activity = activity;
        firstPage = p;
        hiddenView = view;
    }

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		View view = null;
		if (position == 0) {
			view = activity.localGridView;
		} else if (position == 1) {
			view = activity.onlineListView;
		} 
		container.removeView(view);
	}
	
	@Override
	public int getCount() {
		return 2;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view==object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
        ViewGroup p = null;
        Object page = null;
		 if (position == 0) {
			p = firstPage;
			page = p;
			hiddenView.setVisibility(View.GONE);
		 } else if (position == 1) {
			// Page 1 is the online list view itself; it gets its adapter only if none is attached
			// yet, and an empty adapter starts a reload.
			p = activity.onlineListView;
			page = p;
			// The online adapter is attached lazily on first use. An empty adapter triggers
			// reloadList(true).
			if (activity.onlineListView.getAdapter() == null)
				activity.onlineListView.setAdapter(activity.onlineAdapter);
			if (activity.onlineAdapter.isEmpty()) activity.reloadList(true);
			hiddenView.setVisibility(View.GONE);
		} 
		// Positions other than 0 and 1 get no view here and fall back to the base PagerAdapter
		// implementation.
		if (page==null) {
			page = super.instantiateItem(container, position);
		} else {
			container.addView(p);
		}
		return page;
	}

}

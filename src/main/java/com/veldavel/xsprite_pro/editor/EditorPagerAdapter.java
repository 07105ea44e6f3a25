/*
 * Serves the fragment's prebuilt page views to a ViewPager, adding and removing the view at each
 * position in pageViews as the pager asks.
 */
package com.veldavel.xsprite_pro.editor;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/**
 * Page adapter for tab pages.
 */
class EditorPagerAdapter extends PagerAdapter {
	final XWidgetEditorFragment fragment;

	EditorPagerAdapter(XWidgetEditorFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public int getCount() {
		return fragment.pageViews.size();
	}

	@Override
	public Object instantiateItem(ViewGroup collection, int position) {
		View page = (View) fragment.pageViews.get(position);
		collection.addView(page);
		return page;
	}

	@Override
	public void destroyItem(ViewGroup collection, int position, Object view) {
		collection.removeView((View) fragment.pageViews.get(position));
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// The page view itself serves as the page key, so identity comparison matches a view to
		// its page.
		return view == object;
	}

}

package com.veldavel.xsprite_pro;

import android.widget.ArrayAdapter;

/**
 * onOpen() only tells the wrapped adapter that its data changed, so its rows are redrawn.
 */
class ConfigAdapterRefresher implements com.jeremyfeinstein.slidingmenu.lib.SlidingMenu.OnOpenListener {
	final XWConfigActivity activity;
	 private final ArrayAdapter adapter;

	ConfigAdapterRefresher(XWConfigActivity activity, ArrayAdapter adapter) {
		this.activity = activity;
		this.adapter = adapter;
	}

	@Override
	public void onOpen() {
		adapter.notifyDataSetChanged();
	}

}

package com.veldavel.xsprite_pro;

import android.widget.ArrayAdapter;

/**
 * a() only tells the wrapped adapter that its data changed, so its rows are redrawn.
 */
class ConfigAdapterRefresher implements com.jeremyfeinstein.slidingmenu.lib.l {
	final XWConfigActivity activity;
	 private final ArrayAdapter adapter;

	ConfigAdapterRefresher(XWConfigActivity activity, ArrayAdapter adapter) {
		this.activity = activity;
		this.adapter = adapter;
	}

	@Override
	public void a() {
		adapter.notifyDataSetChanged();
	}

}

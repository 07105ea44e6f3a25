package com.veldavel.xsprite_pro;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import com.veldavel.xsprite_pro.app.ChoicePair;

/**
 * Handles a tap on a palette row by reloading the current tab's content with the value stored in
 * that row's pair.
 */
class ConfigItemClickListener implements AdapterView.OnItemClickListener {
	final XWConfigActivity activity;
	 private final ChoicePair[] items;
	 private final ArrayAdapter adapter;

	ConfigItemClickListener(XWConfigActivity activity, ChoicePair[] items,
			ArrayAdapter adapter) {
		this.activity = activity;
		this.items = items;
		this.adapter = adapter;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		// The local tab passes the pair's trueValue, the online tab its falseValue; any other tab
		// index loads nothing.
		if (activity.tabIndex == 0) {
			activity.loadLocalWidgets(items[position].trueValue);
		} else if (activity.tabIndex == 1) {
			activity.refreshOnlineList(false, items[position].falseValue);
		}
		// Runs even when no tab matched, so every row is redrawn and any highlight tied to the
		// current selection is repainted.
		adapter.notifyDataSetChanged();
	}

}

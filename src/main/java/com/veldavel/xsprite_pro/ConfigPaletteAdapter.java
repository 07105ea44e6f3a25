/*
 * Array adapter for the palette rows that paints the row matching the current tab's active value
 * with a light blue background.
 */
package com.veldavel.xsprite_pro;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.veldavel.xsprite_pro.app.ChoicePair;
import com.veldavel.xsprite_pro.app.WidgetManager;

class ConfigPaletteAdapter extends ArrayAdapter {
	final XWConfigActivity activity;
	 private final ChoicePair[] items;

	ConfigPaletteAdapter(XWConfigActivity activity, Context context,
			int resource, int textViewResourceId, ChoicePair[] objects,
			ChoicePair[] items) {
		super(context, resource, textViewResourceId, objects);
		this.activity = activity;
		this.items = items;
	}

	@Override
    public View getView(int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		ChoicePair item = items[position];
		// Tab 0 compares against the current widget group; any other tab compares against the
		// source version.
		int version = activity.tabIndex==0 ? WidgetManager.getCurrentGroup() : WidgetManager.getSourceVersion();
		// The row's own value comes from item.select, given true only while the local tab is
		// showing.
		if (version == item.select(activity.tabIndex==0)) {
			view.setBackgroundResource(R.color.android_blue_light);
		} else {
			// Resource 0 clears the background, so a recycled row that was highlighted earlier is
			// reset.
			view.setBackgroundResource(0);
		}
		return view;
    }

}

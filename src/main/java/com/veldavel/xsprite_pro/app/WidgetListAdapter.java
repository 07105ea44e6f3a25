/*
 * Shows the ChoicePair rows with ArrayAdapter's default text binding and highlights the one
 * matching current state. On tab 0 that is the row whose select(false) equals WidgetManager's
 * source version; on any other tab it is the row whose select(true) equals the current group.
 */
package com.veldavel.xsprite_pro.app;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.veldavel.xsprite_pro.R;

class WidgetListAdapter extends ArrayAdapter {
    private final ChoicePair[] items;
    final XWMainActivity activity;

    WidgetListAdapter(XWMainActivity activity, Context context, int resource, int textViewResourceId, ChoicePair[] objects, ChoicePair[] items) {
        super(context, resource, textViewResourceId, objects);
        this.activity = activity;
        this.items = items;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        // items is indexed by the adapter position, so it must be at least as long as the objects
        // passed to super.
        ChoicePair item = items[position];
        if (activity.currentTab == 0) {
            if (WidgetManager.getSourceVersion() == item.select(false)) {
                view.setBackgroundResource(R.color.android_blue_light);
            } else {
                // Clearing to 0 matters because a recycled convertView could otherwise keep an
                // earlier row's highlight.
                view.setBackgroundResource(0);
            }
        } else {
            if (WidgetManager.getCurrentGroup() == item.select(true)) {
                view.setBackgroundResource(R.color.android_blue_light);
            } else {
                view.setBackgroundResource(0);
            }
        }
        return view;
    }
}

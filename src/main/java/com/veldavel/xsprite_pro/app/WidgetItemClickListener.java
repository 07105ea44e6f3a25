/*
 * Handles taps on the ChoicePair list. It loads the value for the current tab into the activity,
 * then redraws the rows.
 */
package com.veldavel.xsprite_pro.app;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

class WidgetItemClickListener implements AdapterView.OnItemClickListener {
    final XWMainActivity activity;
    private final ChoicePair[] items;
    private final ArrayAdapter adapter;
    WidgetItemClickListener(XWMainActivity activity, ChoicePair[] items,ArrayAdapter adapter){
        this.activity = activity;
        this.items = items;
        this.adapter = adapter;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        // Tab 1 passes the row's trueValue to loadLocal and tab 0 passes its falseValue to
        // refreshOnline(false, ...); any other tab value only triggers the redraw.
        if(activity.currentTab==1){
            activity.loadLocal(items[position].trueValue);
        }else if(activity.currentTab == 0){
            activity.refreshOnline(false, items[position].falseValue);
        }
        // The redraw lets WidgetListAdapter move its highlight to the new selection.
        adapter.notifyDataSetChanged();
    }
}

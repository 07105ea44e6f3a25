package com.veldavel.xsprite_pro.app;

import android.widget.ArrayAdapter;

/**
 * When the sliding menu opens, the adapter's rows are redrawn so highlights follow the
 * selection.
 */
class DataSetChangeListener implements com.jeremyfeinstein.slidingmenu.lib.SlidingMenu.OnOpenListener {
    final XWMainActivity activity;
    private final ArrayAdapter adapter;

    DataSetChangeListener(XWMainActivity activity, ArrayAdapter adapter) {
        this.activity = activity;
        this.adapter = adapter;
    }

    @Override
    public void onOpen() {
        adapter.notifyDataSetChanged();
    }
}

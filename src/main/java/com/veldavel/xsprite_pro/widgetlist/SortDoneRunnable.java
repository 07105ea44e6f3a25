/*
 * Redraws the widget list once loadPage has re-sorted the loader and its first page is loaded.
 */
package com.veldavel.xsprite_pro.widgetlist;

class SortDoneRunnable implements Runnable {
    final LocalWidgetAdapter adapter;

    SortDoneRunnable(LocalWidgetAdapter localWidgetAdapter) {
        adapter = localWidgetAdapter;
    }

    @Override
    public void run() {
        adapter.notifyDataSetChanged();
    }
}

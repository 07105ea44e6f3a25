/*
 * Redraws the widget list after removeItem has dropped a folder and the loader has reloaded its
 * first page.
 */
package com.veldavel.xsprite_pro.widgetlist;

class RemoveDoneRunnable implements Runnable {
    final LocalWidgetAdapter adapter;

    RemoveDoneRunnable(LocalWidgetAdapter localWidgetAdapter) {
        adapter = localWidgetAdapter;
    }

    @Override
    public void run() {
        adapter.notifyDataSetChanged();
    }
}

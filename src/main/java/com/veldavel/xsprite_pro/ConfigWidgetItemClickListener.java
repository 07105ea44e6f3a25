/*
 * Handles a tap on a local widget: it checks that its skin folder still exists, then either binds
 * the widget or opens it.
 */
package com.veldavel.xsprite_pro;

import android.view.View;
import android.widget.AdapterView;

import com.veldavel.xsprite_pro.app.WidgetManager;

class ConfigWidgetItemClickListener implements AdapterView.OnItemClickListener {
    final XWConfigActivity activity;

    ConfigWidgetItemClickListener(XWConfigActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        // Existence is judged by the entry's folderName through the default WidgetManager
        // instance.
        boolean available = WidgetManager.getDefaultInstance().skinExists(activity.localAdapter.getEntry(position).folderName);
        if (!available) {
            // the widget no longer exists, drop it from the list
            activity.localAdapter.getItems().remove(position);
            activity.localAdapter.notifyDataSetChanged();
        } else if (activity.selectWidgetMode) {
            activity.bindLocalWidget(parent, view, position, id);
        } else {
            activity.onLocalItemClick(parent, view, position, id);
        }
    }

}

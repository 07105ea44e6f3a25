/*
 * Hands a loaded widget list to the template adapter; for an empty list it hides the empty view's
 * progress indicator and shows an empty-list message, then refreshes the options menu.
 */
package com.veldavel.xsprite_pro.editor;

import android.view.View;
import android.widget.TextView;

import com.veldavel.xsprite_pro.R;

import java.util.List;

class LoadWidgetListRunnable implements Runnable {
	final LoadWidgetListThread task;
    private final List widgets;

    LoadWidgetListRunnable(LoadWidgetListThread task, List widgets) {
        this.widgets = widgets;
		this.task = task;
	}

    @Override
    public void run() {
        task.fragment.templateAdapter.setItems(widgets);
        // Nonempty lists leave the empty view untouched.
        if (widgets.size() == 0) {
            task.fragment.templateGrid.getEmptyView().findViewById(R.id.progress)
                    .setVisibility(View.GONE);
            ((TextView) task.fragment.templateGrid.getEmptyView().findViewById(R.id.text))
                    .setText(R.string.local_widget_empty);
        }
        task.fragment.updateOptionsMenu();
    }
}

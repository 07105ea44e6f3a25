/*
 * Selects a tapped template in the grid, refreshes the options menu and shows the selected
 * template's folder name, or clears it when nothing is selected.
 */
package com.veldavel.xsprite_pro.editor;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.veldavel.xsprite_pro.R;
import com.veldavel.xsprite_pro.app.WidgetInfo;

class FolderItemClickListener implements AdapterView.OnItemClickListener {
	final XWidgetEditorFragment fragment;

    FolderItemClickListener(XWidgetEditorFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        WidgetInfo widgetInfo = fragment.templateAdapter.getItem(position);
        // select runs first so the label below reads the updated selectedPosition; a value below 0
        // blanks the folder text.
        fragment.templateAdapter.select(position, view);
        fragment.updateOptionsMenu();
        ((TextView) fragment.findViewByIdSafe(R.id.text_template_folder))
                .setText(fragment.templateAdapter.selectedPosition >= 0
                        ? widgetInfo.folderName : "");
    }

}

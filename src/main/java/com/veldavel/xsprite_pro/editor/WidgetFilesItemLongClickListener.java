/*
 * A long press toggles the fragment's delete mode; when the toggle yields mode 3, the pressed
 * entry is toggled in the selection.
 */
package com.veldavel.xsprite_pro.editor;

import android.view.View;
import android.widget.AdapterView;

class WidgetFilesItemLongClickListener implements AdapterView.OnItemLongClickListener {
	final WidgetFilesFragment widgetFiles;
	WidgetFilesItemLongClickListener(
			WidgetFilesFragment widgetFiles) {
		super();
		this.widgetFiles = widgetFiles;
	}
	@Override
	public boolean onItemLongClick(AdapterView parent, View view, int index,
			long id) {
		int mode = widgetFiles.toggleDeleteMode();
		if (mode==3) {
			widgetFiles.fileAdapter.toggleSelection(index);
		}
		// Returning true consumes the long press.
		return true;
	}
	
}

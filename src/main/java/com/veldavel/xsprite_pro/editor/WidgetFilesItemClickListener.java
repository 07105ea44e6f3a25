/*
 * Forwards each tap on an entry of the files list to the fragment's file adapter as onEntryClick,
 * with the entry's position.
 */
package com.veldavel.xsprite_pro.editor;

import android.view.View;
import android.widget.AdapterView;

class WidgetFilesItemClickListener implements AdapterView.OnItemClickListener {
	final WidgetFilesFragment widgetFiles;
	WidgetFilesItemClickListener(
			WidgetFilesFragment widgetFiles) {
		super();
		this.widgetFiles = widgetFiles;
	}
	@Override
	public void onItemClick(AdapterView parent, View view, int index, long id) {
		widgetFiles.fileAdapter.onEntryClick(index);
	}
}

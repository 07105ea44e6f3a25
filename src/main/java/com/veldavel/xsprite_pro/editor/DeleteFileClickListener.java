/*
 * Confirms deletion: the adapter processes its current selection, then the delete action is
 * hidden, the mode is reset to 0 and the selection is cleared.
 */
package com.veldavel.xsprite_pro.editor;

import android.content.DialogInterface;

import com.veldavel.xsprite_pro.R;

class DeleteFileClickListener implements android.content.DialogInterface.OnClickListener {
	final WidgetFilesFragment widgetFiles;
	
	DeleteFileClickListener(WidgetFilesFragment widgetFiles) {
		super();
		this.widgetFiles = widgetFiles;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		widgetFiles.fileAdapter.processSelection();
		widgetFiles.optionsMenu.findItem(R.id.action_file_delete).setVisible(false);
		widgetFiles.fileAdapter.setMode(0);
		widgetFiles.fileAdapter.clearSelection();
	}

}

/*
 * Handles the confirm button of the create dialog. It creates a file or a directory through the
 * fragment's file adapter, named from the input, then returns the file list and menu to their
 * normal state.
 */
package com.veldavel.xsprite_pro.editor;

import android.content.DialogInterface;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.Toast;

import com.veldavel.xsprite_pro.R;

class CreateFileClickListener implements android.content.DialogInterface.OnClickListener {
	private final EditText nameInput;
	private final MenuItem menuItem;
	final WidgetFilesFragment widgetFiles;
	CreateFileClickListener(WidgetFilesFragment widgetFiles,
			EditText nameInput, MenuItem menuItem) {
		super();
		this.widgetFiles = widgetFiles;
		this.nameInput = nameInput;
		this.menuItem = menuItem;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		String name = nameInput.getText().toString();
		// An empty name only shows a message, and the list and menu are left as they were.
		if (name.length()==0) {
			Toast.makeText(widgetFiles.getActivity(), R.string.msg_create_file_no_name, 
					Toast.LENGTH_SHORT).show();
		} else {
			boolean valid;

			// Menu item id 1 means a file; any other id makes a directory.
			if (menuItem.getItemId()==1) {
				valid = widgetFiles.fileAdapter.createFile(name);
			} else {
				valid = widgetFiles.fileAdapter.createDirectory(name);
			}
			widgetFiles.optionsMenu.findItem(R.id.action_file_delete).setVisible(false);
			widgetFiles.fileAdapter.setMode(0);
			widgetFiles.fileAdapter.clearSelection();
			if (valid) { //only refresh when the creation succeed
				widgetFiles.fileAdapter.refresh();
			}
		}
	}
	

}

package com.veldavel.xsprite_pro.editor;

import android.content.DialogInterface;
import android.widget.Toast;

import com.veldavel.xsprite_pro.R;

/**
 * OK of the add dialog: a valid, unused name creates the node of the chosen type under the chosen
 * parent; otherwise the reason is shown and nothing is created.
 */
class ConfirmNameListener implements DialogInterface.OnClickListener {

	final AddObjectDialog dialog;

	ConfirmNameListener(AddObjectDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(DialogInterface d, int which) {
		String name = dialog.nameField.getText().toString();
		int error = 0;
		// the same checks as NameTextWatcher
		if (name.length() == 0) {
			error = R.string.msg_input_name;
		} else if (!name.matches("^[a-zA-Z$_]?[a-zA-Z0-9_$]*")) {
			error = R.string.msg_invalidate_name;
		} else if (dialog.app.getElement(name) != null) {
			error = R.string.msg_name_exists;
		}
		if (error != 0) {
			Toast.makeText(dialog.getContext(), error, Toast.LENGTH_SHORT).show();
			return;
		}
		dialog.settings.createItem(name, dialog.selectedType, dialog.app.getElement(dialog.parentName));
	}
}

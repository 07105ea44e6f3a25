package com.veldavel.xsprite_pro.editor;

import android.text.Editable;
import android.text.TextWatcher;

import com.veldavel.xsprite_pro.R;

/**
 * Checks the name typed in AddObjectDialog after each change and shows exactly one message: input
 * needed when empty, invalid when the pattern fails, already taken when the controller finds an
 * element by that name, otherwise blank.
 */
class NameTextWatcher implements TextWatcher {

	final AddObjectDialog dialog;

	NameTextWatcher(AddObjectDialog addObjectDialog) {
		dialog = addObjectDialog;
	}

	@Override
	public void afterTextChanged(Editable s) {
		if (s.toString().length() == 0) {
			dialog.messageView.setText(R.string.msg_input_name);
		} else if (!s.toString().matches("^[a-zA-Z$_]?[a-zA-Z0-9_$]*")) {
			dialog.messageView.setText(R.string.msg_invalidate_name);
		} else if (dialog.app.getElement(s.toString()) != null) {
			dialog.messageView.setText(R.string.msg_name_exists);
		} else {
			dialog.messageView.setText("");
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}
}

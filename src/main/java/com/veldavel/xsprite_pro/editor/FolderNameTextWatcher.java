package com.veldavel.xsprite_pro.editor;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.veldavel.xsprite_pro.R;
import com.veldavel.xsprite_pro.XWLib;

/**
 * Create is enabled once a folder name is typed; a name that is taken already is marked (the
 * create button itself refuses it with a toast).
 */
class FolderNameTextWatcher implements TextWatcher {
	final XWidgetEditorFragment fragment;

	FolderNameTextWatcher(XWidgetEditorFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void afterTextChanged(Editable s) {
		boolean exists = XWLib.fileExists(XWLib.getWidgetsRootDir() + s.toString());
		fragment.getView().findViewById(R.id.button_create_widget).setEnabled(s.length() > 0);
		((EditText) fragment.getView().findViewById(R.id.edit_foldername))
				.setError(exists && s.length() > 0 ? fragment.getString(R.string.folder_name_exists) : null);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}
}

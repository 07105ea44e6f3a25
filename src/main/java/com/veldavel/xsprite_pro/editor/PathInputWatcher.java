package com.veldavel.xsprite_pro.editor;

import android.text.Editable;
import android.text.TextWatcher;

import com.veldavel.xsprite_pro.R;

/**
 * The search button of the file selector is enabled only while a name is typed.
 */
class PathInputWatcher implements TextWatcher {
	final FileSelectorDialog owner;

	PathInputWatcher(FileSelectorDialog owner) {
		this.owner = owner;
	}

	@Override
	public void afterTextChanged(Editable s) {
		owner.findViewById(R.id.button_go).setEnabled(s.length() > 0);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}
}

/*
 * Feeds each edit of the alpha text field to the color picker, clamped to 0..255.
 */
package com.veldavel.xsprite_pro.editor;

import android.text.Editable;
import android.text.TextWatcher;

import com.veldavel.xsprite_pro.util.UiUtils;

class AlphaTextWatcher implements TextWatcher {

	AlphaTextWatcher(ColorPickerDialog valve) {
		owner = valve;
	}

	@Override
	public void afterTextChanged(Editable s) {
		int val = UiUtils.parseIntOrZero(s.toString());

		// Below zero only the value is clamped; the typed text stays in the field.
		if (val < 0) {
			val = 0;
		}
		// For example, 300: the field is rewritten to "255", which re-enters this watcher, and the
		// picker gets 255.
		if (val > 255) {
			owner.alphaText.setText("255");
			val = 255;
		}

		owner.picker.setAlpha(val);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	final ColorPickerDialog owner;
}

/*
 * Feeds each edit of the blue text field to the color picker's blue channel, clamped to 0..255.
 */
package com.veldavel.xsprite_pro.editor;

import android.text.Editable;
import android.text.TextWatcher;

import com.veldavel.xsprite_pro.util.UiUtils;

class BlueTextWatcher implements TextWatcher {

		BlueTextWatcher(ColorPickerDialog valve) {
			owner = valve;
		}

		@Override
		public void afterTextChanged(Editable s) {
			int val = UiUtils.parseIntOrZero(s.toString());

			// A negative value reaches the picker as 0, but the field keeps the typed text.
			if (val < 0) {
				val = 0;
			}
			// Rewriting the field fires this watcher again with "255", so typing 999 leaves 255 in
			// both the field and the picker.
			if (val > 255) {
				owner.blueText.setText("255");
				val = 255;
			}

			owner.picker.setBlue(val);
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		final ColorPickerDialog owner;
	}

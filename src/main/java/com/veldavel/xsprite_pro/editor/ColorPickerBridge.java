/*
 * Relays the picker's color events to the dialog's optional listener. Each change also writes the
 * four channel values into their text fields, and a confirm closes the dialog.
 */
package com.veldavel.xsprite_pro.editor;

import android.graphics.Color;

class ColorPickerBridge implements ColorPickerCallback {

	ColorPickerBridge(ColorPickerDialog valve) {
		owner = valve;
	}

	@Override
	public void onColorChanged(int color) {
		if(owner.listener!=null) {
			owner.listener.onColorChanged(color);
		}
		owner.blueText.setText(String.valueOf(Color.blue(color)));
		owner.redText.setText(String.valueOf(Color.red(color)));
		owner.greenText.setText(String.valueOf(Color.green(color)));
		owner.alphaText.setText(String.valueOf(Color.alpha(color)));
	}

	@Override
	public void onColorConfirmed(int color) {
		if(owner.listener!=null) {
			owner.listener.onColorConfirmed(color);
		}
		owner.dismiss();
	}

	final ColorPickerDialog owner;
}

/*
 * Receives the color picker's result for an AttributeItem: live color changes are ignored, and
 * only a confirmed color is stored as a color string before the dialog closes.
 */
package com.veldavel.xsprite_pro.editor.attribute;

import com.veldavel.xsprite_pro.editor.ColorPickerCallback;
import com.veldavel.xsprite_pro.editor.ColorPickerDialog;
import com.veldavel.xsprite_pro.util.UiUtils;

class ColorPickListener implements ColorPickerCallback {
	private final AttributeItem owner;
	private final ColorPickerDialog dialog;

	ColorPickListener(AttributeItem attributeItem, ColorPickerDialog dialog) {
		owner = attributeItem;
		this.dialog = dialog;
	}

	@Override
	public void onColorChanged(int color) {
	}

	@Override
	public void onColorConfirmed(int color) {
		owner.setValue(UiUtils.colorToString(color));
		dialog.dismiss();
	}
}

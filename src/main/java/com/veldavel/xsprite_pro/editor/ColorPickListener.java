/*
 * Writes a confirmed color into an attribute as a string and closes the picker dialog; live
 * changes while picking are ignored.
 */
package com.veldavel.xsprite_pro.editor;

import com.veldavel.xsprite_pro.editor.attribute.AttributeItem;
import com.veldavel.xsprite_pro.util.UiUtils;

class ColorPickListener implements ColorPickerCallback {
	final XWidgetEditorFragment fragment;
    private final AttributeItem target;
    private final ColorPickerDialog dialog;

    ColorPickListener(XWidgetEditorFragment fragment, AttributeItem target, ColorPickerDialog dialog) {
        this.target = target;
        this.dialog = dialog;
		this.fragment = fragment;
	}

    @Override
    public void onColorChanged(int color) {
    }

    @Override
    public void onColorConfirmed(int color) {
        // The attribute is given the string form of the color from UiUtils.colorToString.
        target.setValue(UiUtils.colorToString(color));
        dialog.dismiss();
    }

}

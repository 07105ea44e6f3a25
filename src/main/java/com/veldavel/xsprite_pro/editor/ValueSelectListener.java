/*
 * When the number picker reports, the attribute is set to the string form of the picker dialog
 * from its toString.
 */
package com.veldavel.xsprite_pro.editor;

import com.veldavel.xsprite_pro.editor.attribute.AttributeItem;

class ValueSelectListener implements NumberPickerCallback {
	final XWidgetEditorFragment fragment;
    private final AttributeItem target;

    ValueSelectListener(XWidgetEditorFragment fragment, AttributeItem target) {
        this.target = target;
		this.fragment = fragment;
	}

    @Override
    public void accept(NumberPickerDialog value) {
        target.setValue(value.toString());
    }

}

/*
 * Number picker callback that stores the picker dialog's toString result as the target attribute's
 * new value.
 */
package com.veldavel.xsprite_pro.editor;

import com.veldavel.xsprite_pro.editor.attribute.AttributeItem;

class TypeSelectListener implements NumberPickerCallback {
	final XWidgetEditorFragment fragment;
    private final AttributeItem target;

    TypeSelectListener(XWidgetEditorFragment fragment, AttributeItem target) {
        this.target = target;
		this.fragment = fragment;
	}

    @Override
    public void accept(NumberPickerDialog value) {
        target.setValue(value.toString());
    }

}

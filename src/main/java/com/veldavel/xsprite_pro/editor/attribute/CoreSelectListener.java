/*
 * OK handler for the core-label dialog opened by AttributeItem.handleClick; it stores the dialog's
 * current text through setValue.
 */
package com.veldavel.xsprite_pro.editor.attribute;

import android.view.View;

import com.veldavel.xsprite_pro.editor.LabelEditDialog;

class CoreSelectListener implements View.OnClickListener {
	private final AttributeItem owner;
	private final LabelEditDialog dialog;

	CoreSelectListener(AttributeItem attributeItem, LabelEditDialog dialog) {
		owner = attributeItem;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		owner.setValue(dialog.getText());
	}
}

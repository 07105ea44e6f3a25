/*
 * OK handler for the event-label dialog opened by AttributeItem.handleClick; it stores the
 * dialog's current text through setValue.
 */
package com.veldavel.xsprite_pro.editor.attribute;

import android.view.View;

import com.veldavel.xsprite_pro.editor.LabelEditDialog;

class EventSelectListener implements View.OnClickListener {
	private final AttributeItem owner;
	private final LabelEditDialog dialog;

	EventSelectListener(AttributeItem attributeItem, LabelEditDialog dialog) {
		owner = attributeItem;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		owner.setValue(dialog.getText());		
	}

}

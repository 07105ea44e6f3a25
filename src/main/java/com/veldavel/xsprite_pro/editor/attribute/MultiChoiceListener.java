/*
 * Check-box callback for multi-line lists; ticks are not stored here, and ListDialogOkListener
 * reads the checked positions from the list view on OK.
 */
package com.veldavel.xsprite_pro.editor.attribute;

import android.content.DialogInterface;

class MultiChoiceListener implements DialogInterface.OnMultiChoiceClickListener {
	private final AttributeItem owner;

	MultiChoiceListener(AttributeItem attributeItem) {
		owner = attributeItem;
	}

	@Override
	public void onClick(DialogInterface dialog, int which, boolean isChecked) {
		
	}
}

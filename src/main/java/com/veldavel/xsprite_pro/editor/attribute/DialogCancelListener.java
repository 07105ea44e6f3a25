/*
 * Cancel handler for the text edit dialog; it drops the text field reference without storing
 * anything, so the attribute keeps its value.
 */
package com.veldavel.xsprite_pro.editor.attribute;

import android.content.DialogInterface;

class DialogCancelListener implements DialogInterface.OnClickListener {
	private final AttributeItem owner;

	DialogCancelListener(AttributeItem attributeItem) {
		owner = attributeItem;
	}

	@Override
	public void onClick(DialogInterface dialog, int id) {
		if(owner.editText != null){
			owner.editText.destroyDrawingCache();
			owner.editText = null;
			
		}	
	}
	
}

/*
 * Single-choice click handler; the labels array and the owner's items are built in the same order,
 * so the clicked index picks the value to store together with its label.
 */
package com.veldavel.xsprite_pro.editor.attribute;

import android.content.DialogInterface;
import android.util.Log;

class ListItemClickListener implements DialogInterface.OnClickListener {
	private final AttributeItem owner;
	private final String[] labels;

	ListItemClickListener(AttributeItem attributeItem, String[] labels) {
		owner = attributeItem;
		this.labels = labels;
	}

	@Override
	public void onClick(DialogInterface dialog, int id) {
		Log.d("List Attribute", "select:"+labels[id]);
		owner.setValueWithLabel(((ListItem) owner.items.get(id)).value,labels[id]);
	}
}

/*
 * Stores the chosen time zone's hour offset as the value and shows its offset text as the label;
 * the leading "Auto" entry has a null offset, which removes the property.
 */
package com.veldavel.xsprite_pro.editor.attribute;

import android.content.DialogInterface;

import java.util.List;
import java.util.Map;

class TimezoneSelectListener implements
		DialogInterface.OnClickListener {
	private final AttributeItem owner;
	private final List zones;

	TimezoneSelectListener(AttributeItem attributeItem, List zones) {
		owner = attributeItem;
		this.zones = zones;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		String hourOffset = (String) ((Map) zones.get(which)).get("offsetHour");
		owner.setValueWithLabel(hourOffset, (String) ((Map) zones.get(which)).get("offset"));
		
	}
}

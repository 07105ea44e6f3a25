/*
 * Handles OK for AttributeItem's edit dialog, storing either the ticked entries of a multi-line
 * list or the text field content, then clearing the field reference and closing the dialog.
 */
package com.veldavel.xsprite_pro.editor.attribute;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.SparseBooleanArray;
import android.widget.ListView;

class ListDialogOkListener implements DialogInterface.OnClickListener {
	private final AttributeItem owner;

	ListDialogOkListener(AttributeItem attributeItem) {
		owner = attributeItem;
	}

	@Override
	public void onClick(DialogInterface dialog, int id) {
		if("list".equals(owner.type) && owner.isMultiLine()){
			StringBuilder values = new StringBuilder();
			StringBuilder labels = new StringBuilder();
			AlertDialog ad = (AlertDialog)dialog;
			ListView lv = ad.getListView();
			SparseBooleanArray checked = lv.getCheckedItemPositions();
			// Joins the ticked entries in list order, so ticking the first and third of a, b, c
			// stores "a,c" with the matching labels. Ticking none gives an empty value, which
			// removes the property unless empty values are allowed.
			for(int i=0;i<owner.items.size();i++){
				if(checked.get(i)){
					ListItem li = (ListItem) owner.items.get(i);
					labels.append(li.label).append(',');
					values.append(li.value).append(',');
				}
			}
			if(values.length() > 0)
				values.deleteCharAt(values.length() - 1);
			if(labels.length() > 0)
				labels.deleteCharAt(labels.length() - 1);
			owner.setValueWithLabel(values.toString(), labels.toString());
		}else{
			if(owner.editText != null){
				owner.setValue(owner.editText.getText().toString());
				
			}
		}
		if(owner.editText != null){
			owner.editText.destroyDrawingCache();
			owner.editText = null;
		}
		dialog.dismiss();
	}
}

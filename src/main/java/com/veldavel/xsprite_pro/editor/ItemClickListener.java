package com.veldavel.xsprite_pro.editor;

import android.view.View;
import android.widget.AdapterView;

/**
 * Picking a type in the add dialog makes it the type to create and proposes a free name for it.
 */
class ItemClickListener implements AdapterView.OnItemClickListener {

	final AddObjectDialog dialog;
	private final IconTextAdapter adapter;

	ItemClickListener(AddObjectDialog dialog, IconTextAdapter adapter) {
		this.dialog = dialog;
		this.adapter = adapter;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		dialog.selectedType = adapter.getItemText(position);
		dialog.nameField.setText(ObjectEditor.makeUniqueName(dialog.selectedType));
	}
}

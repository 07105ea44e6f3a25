/*
 * Applies a tapped label to the edit field: single-line mode replaces the whole text with the
 * entry's first element, otherwise it is inserted at the cursor.
 */
package com.veldavel.xsprite_pro.editor;

import android.view.View;
import android.widget.AdapterView;

class LabelItemClickListener implements android.widget.AdapterView.OnItemClickListener {

	LabelItemClickListener(LabelEditDialog valve) {
		owner = valve;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position,
			long id) {
		// The adapter is only set when setLabels gets a key; without it taps do nothing.
		if (owner.adapter != null) {
			if (owner.singleLine) {
				owner.contentEdit.setText(owner.adapter.getEntry(position)[0]);
			} else {
				int selectionStart = owner.contentEdit.getSelectionStart();
				owner.contentEdit.getText().insert(selectionStart,
						owner.adapter.getEntry(position)[0]);
			}
		}
	}

	final LabelEditDialog owner;
}

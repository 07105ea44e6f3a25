/*
 * After each key release in the dialog's name field, passes the field's text to setParentName;
 * returning false lets the key be handled normally.
 */
package com.veldavel.xsprite_pro.editor;

import android.view.KeyEvent;
import android.view.View;

class SearchKeyListener implements View.OnKeyListener {
	final AddObjectDialog panel;

	SearchKeyListener(AddObjectDialog panel) {
		this.panel = panel;
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_UP) {
			panel.setParentName(panel.nameField.getText().toString());
		}
		return false;
	}
}

/*
 * Cancel button handler that cancels its label edit dialog.
 */
package com.veldavel.xsprite_pro.editor;

import android.view.View;

class CancelClickListener implements android.view.View.OnClickListener {

	CancelClickListener(LabelEditDialog valve) {
		owner = valve;
	}

	@Override
	public void onClick(View v) {
		owner.cancel();
	}

	final LabelEditDialog owner;
}

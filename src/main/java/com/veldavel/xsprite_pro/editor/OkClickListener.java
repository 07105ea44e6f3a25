/*
 * Passes the edited text to the caller's OK listener as the clicked view's tag, then closes the
 * dialog whether or not a listener is set.
 */
package com.veldavel.xsprite_pro.editor;

import android.view.View;

class OkClickListener implements View.OnClickListener {

	OkClickListener(LabelEditDialog valve) {
		owner = valve;
	}

	@Override
	public void onClick(View v) {
		if (owner.okListener != null) {
			v.setTag(owner.contentEdit.getText());
			owner.okListener.onClick(v);
		}
		owner.dismiss();
	}

	final LabelEditDialog owner;
}

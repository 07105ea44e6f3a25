/*
 * Moves a seek attribute's bar up one step. setProgress keeps progress within the bar's range and
 * fires onProgressChanged, which applies the value live.
 */
package com.veldavel.xsprite_pro.editor.attribute;

import android.view.View;
import android.widget.SeekBar;

class UpClickListener implements View.OnClickListener {
	private final AttributeItem owner;
	private final SeekBar seekBar;

	UpClickListener(AttributeItem attributeItem, SeekBar seekBar) {
		owner = attributeItem;
		this.seekBar = seekBar;
	}

	@Override
	public void onClick(View v) {
		int value = seekBar.getProgress() + 1;
		seekBar.setProgress(value);
	}
}

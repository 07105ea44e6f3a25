package com.veldavel.xsprite_pro.editor;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

/**
 * The parent list of the add dialog: entry 0, "@Root", means no parent object.
 */
class SpinnerSelectionListener implements AdapterView.OnItemSelectedListener {

	final AddObjectDialog dialog;
	private final Spinner spinner;

	SpinnerSelectionListener(AddObjectDialog dialog, Spinner spinner) {
		this.dialog = dialog;
		this.spinner = spinner;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		dialog.setParentName(position == 0 ? null : (String) spinner.getItemAtPosition(position));
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		dialog.setParentName(null);
	}
}

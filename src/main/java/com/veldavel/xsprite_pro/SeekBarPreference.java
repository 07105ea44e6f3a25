/*
 * Reads its max from the attribute set once at construction. It takes its int from the stored
 * value or the XML default and builds a new SeekBar each time the dialog opens. On OK it stores
 * the bar's position if the change listener accepts it.
 */
package com.veldavel.xsprite_pro;

import android.content.Context;
import android.content.res.TypedArray;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.SeekBar;

/**
 * Widget setting picked with a seek bar (scale, rotate, opacity in xml/widgetpreference). Stores
 * an int, the type AbstractWidget.reloadIni reads; the range is 0 to android:max.
 */
public class SeekBarPreference extends DialogPreference {
	int max;
	int value;
	SeekBar seekBar;

	public SeekBarPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Without an android:max attribute, the range is 0 to 100.
		max = attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android", "max", 100);
	}

	@Override
	protected Object onGetDefaultValue(TypedArray a, int index) {
		// The XML default is read as an int, with 0 when it is absent.
		return Integer.valueOf(a.getInt(index, 0));
	}

	@Override
	protected void onSetInitialValue(boolean restorePersistedValue, Object defaultValue) {
		// When restoring, the current field (0 before any value) is the fallback if nothing is
		// stored yet.
		value = restorePersistedValue ? getPersistedInt(value) : ((Integer) defaultValue).intValue();
	}

	@Override
	protected View onCreateDialogView() {
		seekBar = new SeekBar(getContext());
		seekBar.setMax(max);
		seekBar.setProgress(value);
		return seekBar;
	}

	@Override
	protected void onDialogClosed(boolean positiveResult) {
		// A cancelled dialog, or a listener that returns false, leaves both the field and the
		// stored value unchanged.
		if (positiveResult && callChangeListener(Integer.valueOf(seekBar.getProgress()))) {
			value = seekBar.getProgress();
			persistInt(value);
		}
	}
}

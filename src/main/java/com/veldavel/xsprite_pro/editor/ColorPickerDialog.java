/*
 * Builds the colour dialog from its layout, links the picker and four channel fields to helper
 * objects that hold this dialog, and can preset all of them from one colour.
 */
package com.veldavel.xsprite_pro.editor;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.widget.EditText;

import com.veldavel.xsprite_pro.R;

/**
 * Colour dialog: a ColorPickerView (tap its centre to confirm) and four fields for the red, green,
 * blue and alpha channels. The listener hears live changes and the confirmed colour.
 */
public class ColorPickerDialog extends Dialog {

	ColorPickerCallback listener;
	ColorPickerView picker;
	EditText redText, greenText, blueText, alphaText;

	public ColorPickerDialog(Context context, String title, ColorPickerCallback listener) {
		super(context);
		this.listener = listener;
		setTitle(title);
		setContentView(R.layout.color_picker_dialog);
		picker = (ColorPickerView) findViewById(R.id.color_picker);
		redText = (EditText) findViewById(R.id.edit_red);
		greenText = (EditText) findViewById(R.id.edit_green);
		blueText = (EditText) findViewById(R.id.edit_blue);
		alphaText = (EditText) findViewById(R.id.edit_alpha);
		picker.setListener(new ColorPickerBridge(this));
		redText.addTextChangedListener(new RedTextWatcher(this));
		greenText.addTextChangedListener(new GreenTextWatcher(this));
		blueText.addTextChangedListener(new BlueTextWatcher(this));
		alphaText.addTextChangedListener(new AlphaTextWatcher(this));
	}

	public ColorPickerDialog(Context context, int color, String title, ColorPickerCallback listener) {
		// setColor runs after the watchers are attached, so setText on each field reaches its
		// watcher the same way typed input does.
		this(context, title, listener);
		setColor(color);
	}

	/**
	 * Replaces the single stored callback.
	 */
	public void setListener(ColorPickerCallback listener) {
		this.listener = listener;
	}

	/**
	 * Sets the picker's starting colour and the four channel fields.
	 */
	public void setColor(int color) {
		// Each channel is split out with Color as 0-255, so the fields hold plain decimal values.
		picker.setInitialColor(color);
		redText.setText(String.valueOf(Color.red(color)));
		greenText.setText(String.valueOf(Color.green(color)));
		blueText.setText(String.valueOf(Color.blue(color)));
		alphaText.setText(String.valueOf(Color.alpha(color)));
	}
}

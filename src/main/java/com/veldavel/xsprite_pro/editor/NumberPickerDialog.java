/*
 * Keypad dialog that builds a number as text in a buffer one key at a time, showing "0" whenever
 * the buffer is empty. Flags enable the dot and minus keys. On OK the buffer is copied to an
 * optional target view and the callback receives the dialog, whose toString clamps and formats the
 * value. Keys are wired in onContentChanged, which runs when onCreate sets the layout.
 */
package com.veldavel.xsprite_pro.editor;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.veldavel.xsprite_pro.R;
import com.veldavel.xsprite_pro.util.UiUtils;

public class NumberPickerDialog extends Dialog implements android.view.View.OnClickListener {

	public NumberPickerDialog(Context context) {
		super(context);
	}
	
	/**
	 * Empties the buffer; the display still reads "0", so an empty entry shows as zero.
	 */
	private void reset() {
		buffer.setLength(0);
		displayView.setText("0");
	}
	
	/**
	 * Clamps the parsed buffer into [minValue, maxValue] and rewrites the buffer. Without
	 * PICKER_FLOAT the cast drops the fraction, so 12.7 becomes "12", and any zero, including -0,
	 * is written as "0".
	 */
	private void formatValue() {
		float value = getValue();
		if(value>maxValue) {
			value=maxValue;
		}
		if(value<minValue) {
			value=minValue;
		}
		buffer.setLength(0);
		if(value==0) {
			buffer.append('0');
		} else if((flags & PICKER_FLOAT)==0){
			buffer.append(String.valueOf((int)value));
		} else {
			buffer.append(String.valueOf(value));
		}
	}
	
	public float getValue() {
		return UiUtils.parseFloatOrZero(buffer.toString());
	}
	
	public void setMaxValue(float max) {
		this.maxValue=max;
	}
	
	public void setFlags(int flags) {
		this.flags=flags;
		// This only lowers the minimum: setting flags later without this bit leaves it lowered,
		// and a later setMinValue overrides it.
		if ((flags & PICKER_ALLOW_NEGATIVE) > 0) {
			this.minValue = -Float.MAX_VALUE;
		}
	}
	
	public void setCallback(NumberPickerCallback callback) {
		this.callback = callback;
	}
	
	public void setInitialText(String text) {
		buffer.setLength(0);
		buffer.append(text);
		this.initialText = text;
	}
	
	public int getFlags() {
		return flags;
	}
	
	public void setMinValue(float val) {
		this.minValue = val;
	}
	
	public void setScale(float ratio) {
		this.scale=ratio;
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
			case R.id.button1:
			case R.id.button2:
			case R.id.button3:
			case R.id.button4:
			case R.id.button5:
			case R.id.button6:
			case R.id.button7:
			case R.id.button8:
			case R.id.button9:
			case R.id.button_0: {
				// A lone "0" is replaced, so pressing 0 then 7 gives "7", not "07".
				if(buffer.length()==1 && buffer.charAt(0)=='0') {
					buffer.deleteCharAt(0);
				}
				buffer.append(((TextView) v).getText());
			}	
				break;
			case R.id.button_del:
				// With one character left, for example "-" or "5", deleting resets to an empty
				// buffer.
				if(buffer.length()>1) {
					buffer.deleteCharAt(buffer.length()-1);
				} else {
					reset();
				}
				break;
			case R.id.button_neg:
				// Toggles a leading minus; an empty buffer becomes "-".
				if(buffer.length()==0) {
					buffer.append("-");
				} else if(buffer.charAt(0) == '-') {
					buffer.deleteCharAt(0);
				} else {
					buffer.insert(0, '-');
				}
				break;
			case R.id.button_dot:
				if(buffer.length()==0) {
					buffer.append("0.");
				} else if(buffer.indexOf(".") == -1){
					buffer.append('.');
				} else {
					// A second dot is ignored and returns before the display refresh.
					return;
				}
				break;
			case R.id.button_clear:
				reset();
				break;
			case R.id.button_ok:
				// An empty entry is confirmed as "0"; the target view is written only when a
				// callback is set.
				if(buffer.length() == 0) {
					buffer.append('0');
				}
				if(this.callback != null) {
					if(targetView!=null) {
						targetView.setText(buffer);
					}
					this.callback.accept(this);
				}
				this.dismiss();
				return;
		}

		// Refreshed after each key: the dot is live only in float mode with no dot yet, and clear
		// and delete only when there is something to remove.
		if(buffer.length()==0) {
			 displayView.setText("0");
		} else {
			displayView.setText(buffer);
		}
		this.findViewById(R.id.button_dot).setEnabled((flags&PICKER_FLOAT)>0 && buffer.indexOf(".")==-1);
		this.findViewById(R.id.button_clear).setEnabled(buffer.length()>0);
		this.findViewById(R.id.button_del).setEnabled(buffer.length()>0);
	}

	@Override
	public void onContentChanged() {
		displayView = (TextView)this.findViewById(R.id.button_value);
		displayView.setText(initialText);
		this.findViewById(R.id.button1).setOnClickListener(this);
		this.findViewById(R.id.button2).setOnClickListener(this);
		this.findViewById(R.id.button3).setOnClickListener(this);
		this.findViewById(R.id.button4).setOnClickListener(this);
		this.findViewById(R.id.button5).setOnClickListener(this);
		this.findViewById(R.id.button6).setOnClickListener(this);
		this.findViewById(R.id.button7).setOnClickListener(this);
		this.findViewById(R.id.button8).setOnClickListener(this);
		this.findViewById(R.id.button9).setOnClickListener(this);
		this.findViewById(R.id.button_0).setOnClickListener(this);
		View btn = this.findViewById(R.id.button_dot);
		btn.setOnClickListener(this);
		btn.setEnabled((flags & PICKER_FLOAT)>0);
		btn = this.findViewById(R.id.button_neg);
		btn.setOnClickListener(this);
		btn.setEnabled((flags & PICKER_ALLOW_NEGATIVE)>0);
		this.findViewById(R.id.button_del).setOnClickListener(this);
		this.findViewById(R.id.button_ok).setOnClickListener(this);
		this.findViewById(R.id.button_clear).setOnClickListener(this);
		// start editing from the target view's current text
		if(targetView!=null) {
			// This replaces what setInitialText put in the buffer, although the display still
			// shows initialText.
			buffer.setLength(0);
			buffer.append(targetView.getText());
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setCanceledOnTouchOutside(true);
		// requestFeature must come before setContentView adds the window content.
		this.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.attr_number_picker_layout);
		this.setOnCancelListener(new RestoreTextOnCancel(this));
	}
	
	String initialText;
	TextView targetView;
	private int flags = 0;
	private float maxValue=Float.MAX_VALUE;
	private float minValue=0;
	private float scale=1;
	private NumberPickerCallback callback;
	private StringBuffer buffer = new StringBuffer("0");
	private TextView displayView;
	
	/**
	 * Separate bits, combined with | when passed to setFlags.
	 */
	public static final int PICKER_FLOAT=0x2000;
	public static final int PICKER_ALLOW_NEGATIVE=0x1000;

	@Override
	public String toString() {
		// Rewrites the buffer as a side effect, so the typed text becomes the clamped, formatted
		// value.
		this.formatValue();
		return buffer.toString();
	}
}

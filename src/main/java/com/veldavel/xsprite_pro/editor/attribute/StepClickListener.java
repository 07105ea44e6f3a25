/*
 * Steps int or float attributes by one, or by 0.01 for floats, and stores the result through
 * setValue, which writes it and refreshes the row.
 */
package com.veldavel.xsprite_pro.editor.attribute;

import android.view.View;

import com.veldavel.xsprite_pro.R;

class StepClickListener implements View.OnClickListener {
	private final AttributeItem owner;

	StepClickListener(AttributeItem attributeItem) {
		owner = attributeItem;
	}

	@Override
	public void onClick(View v) {
		boolean float_type = "float".equals(owner.type);
		switch(v.getId()){
		case R.id.button_down:
			if(float_type){
				float value = owner.getFloat();
				value -= 0.01f;
				owner.setValue(""+value);
			}else{
				int value = owner.getInt();
				value--;
				owner.setValue(""+value);
			}
			
			
			break;
		case R.id.button_up:
			if(float_type){
				float value = owner.getFloat();
				value += 0.01f;
				owner.setValue(""+value);
			}else{
				// Up steps stop at max, so with max 10 a value of 10 stays 10; down steps have no
				// lower stop.
				int value = owner.getInt() + 1;
				if(value > owner.getMax())
					value = owner.getMax();
				owner.setValue(""+value);
			}
			
			break;
		}
	}
}

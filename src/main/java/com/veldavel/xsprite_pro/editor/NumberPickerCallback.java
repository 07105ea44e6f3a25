/*
 * Single-method callback that receives a NumberPickerDialog through accept.
 */
package com.veldavel.xsprite_pro.editor;

public interface NumberPickerCallback {
	
	public void accept(NumberPickerDialog picker);

}

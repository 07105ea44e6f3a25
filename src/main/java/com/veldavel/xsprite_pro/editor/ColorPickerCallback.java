/*
 * Receives a color as it changes and once when it is confirmed.
 */
package com.veldavel.xsprite_pro.editor;

public interface ColorPickerCallback {
	public void onColorChanged(int color);
	public void onColorConfirmed(int color);
}

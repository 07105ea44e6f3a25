/*
 * Plain outline settings, starting disabled with a one-pixel black default.
 */
package com.veldavel.xsprite_pro.view.fill;

import android.graphics.Color;

public class Border {
	public boolean enabled =  false;
	public int width;
	public int color;
	public int alpha;
	public int join;
	public int styleFlags;	
	
	public Border() {
		color = Color.BLACK;
		width = 1;
	}
}

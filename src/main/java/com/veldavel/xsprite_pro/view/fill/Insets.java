/*
 * Pixel margins for nine-piece texture drawing; toRect packs them into a Rect.
 */
package com.veldavel.xsprite_pro.view.fill;

import android.graphics.Rect;

public class Insets{
		public int left;
		public int right;
		public int top;
		public int bottom;
		
		public Rect toRect(){
			return new Rect(left, top, right, bottom);
		}
}

/*
 * Drop-shadow fields, plus a ShadowSettings object that has its own enabled flag.
 */
package com.veldavel.xsprite_pro.view.fill;

public class Shadow {
	public boolean enabled ;
	public int color;
	public float blur;
	public float offsetX;
	public float offsetY;
	
	public ShadowSettings settings = new ShadowSettings();
}

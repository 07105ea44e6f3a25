/*
 * Single-colour fill, disabled and opaque white by default; FillStyle paints it first.
 */
package com.veldavel.xsprite_pro.view.fill;

public class SolidStyle{
	final FillStyle owner;
	public boolean enabled;
	public int color;
	
	public SolidStyle(FillStyle owner){
		this.owner = owner;
		this.enabled = false;
		color = 0xFFFFFFFF;
	}
}

/*
 * Pattern settings with an opaque white default tint; FillStyle never paints this layer.
 */
package com.veldavel.xsprite_pro.view.fill;

public class PatternStyle {
	final FillStyle owner;
	public boolean enabled;
	public int tint; 
	
	public PatternStyle(FillStyle owner){
		this.owner = owner;
		tint = 0xFFFFFFFF;
	}
}

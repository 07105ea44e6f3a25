/*
 * Texture fill settings: FillStyle uses tileWidth as the alpha, and a tileHeight of 4 selects
 * nine-piece inset drawing.
 */
package com.veldavel.xsprite_pro.view.fill;

public class TextureStyle {
	final FillStyle owner;
	public boolean enabled;
	public String texturePath;	
	public int tileWidth;
	public int tileHeight;
	public Insets insets;
	
	public TextureStyle(FillStyle owner){
		this.owner = owner;
	}
}

package com.veldavel.xsprite_pro.render;

/**
 * Space kept between a text element's edges and its text.
 */
public class TextPadding {
	public int size = 0;
}

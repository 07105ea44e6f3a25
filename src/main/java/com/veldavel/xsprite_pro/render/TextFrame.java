package com.veldavel.xsprite_pro.render;

/**
 * The frame around a text element's box: the pen it would be drawn with.
 */
public class TextFrame {
	public Pen pen = new Pen();

	public static class Pen {
		public boolean enabled;
		public int color;
		public int style;
		public int offsetX;
		public float scale = 1;
		public float width = 1;
	}
}

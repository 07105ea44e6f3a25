package com.veldavel.xsprite_pro.editor;

/**
 * A rectangle the editor can place and size, and hit-test.
 */
public interface ObjectProperties {
	
	public int getLeft();
	public int getTop();
	public void setHeight(int value);
	public void setWidth(int value);
	public boolean hitTest(int x, int y);
	public void setLeft(int left);
	public void setTop(int top);
	public int getHeight();
	public int getWidth();

}

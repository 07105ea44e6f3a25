package com.veldavel.xsprite_pro.editor;

/**
 * Indexed item list that an editor can count, select, reorder, insert into and remove from.
 */
public interface ObjectProperties {
	
	public int getFirstCount();
	public int getSecondCount();
	public void setFirstIndex(int value);
	public void setSecondIndex(int value);
	public boolean moveItem(int index, int offset);
	public void removeItem(int index);
	public void insertItem(int index);
	public int getSelectedIndex();
	public int getItemCount();

}

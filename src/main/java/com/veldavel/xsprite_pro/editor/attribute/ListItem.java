/*
 * One choice of a list attribute: the label is the trimmed name, and a null value falls back to
 * that label.
 */
package com.veldavel.xsprite_pro.editor.attribute;

public class ListItem{
	final public String value;
	public String label;

	public ListItem(String name, String value){
		String key;
		this.label = key = name.trim();
		if(value == null)
			this.value = key;
		else
			this.value = value;
	}
	
	@Override
	public String toString(){
		return "{label:\""+label+"\",value:\""+value+"\"}";
	}
}

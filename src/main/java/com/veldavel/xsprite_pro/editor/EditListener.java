/*
 * Callbacks that ObjectEditor invokes on each registered listener after a selection, reorder,
 * reparent, attribute, property or removal change, passing the affected node together with its
 * prior parent, index, delta or value.
 */
package com.veldavel.xsprite_pro.editor;

import com.veldavel.xsprite_pro.app.XmlConfigNode;
import com.veldavel.xsprite_pro.render.XObject;

public interface EditListener {
	public void onSelected(XmlConfigNode obj);
	public void onOrderChanged(XmlConfigNode obj,int steps);
	public void onParentChanged(XmlConfigNode obj,XObject oldParent);
	public void onAttributeChanged(XmlConfigNode obj,String attrName,String value);
	public void onPropertyChanged(XmlConfigNode obj,String propName,String newValue,String oldValue);
	public void onReparented(XObject obj,XObject oldParent,int index);
	public void onRemoved(XmlConfigNode obj,XObject oldParent);
}

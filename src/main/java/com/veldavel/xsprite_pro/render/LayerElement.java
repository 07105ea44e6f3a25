/*
 * Maps the "layer" tag to an XObject whose setValue ignores any value passed to it.
 */
package com.veldavel.xsprite_pro.render;

import com.veldavel.xsprite_pro.app.AbstractWidget;

public class LayerElement extends XObject
{
	
	public LayerElement(AbstractWidget root)
	{
		super(root);
	}
	
	@Override
	public String getTagName()
	{
		return "layer";
	}
	
	@Override
	public void setValue(Object value)
	{
	}
	
	
}

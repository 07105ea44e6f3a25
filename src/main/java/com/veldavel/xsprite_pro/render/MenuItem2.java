/*
 * Holds one menu item's caption, core name, onClick, click sound and checked state, parsed from an
 * "item" tag. It keeps its place in the root widget's pending-elements list, which getIndex and
 * moveInOrder read and reorder the same way Hotspot does with overlays.
 */
package com.veldavel.xsprite_pro.render;

import android.util.AttributeSet;

import com.veldavel.xsprite_pro.app.AbstractWidget;
import com.veldavel.xsprite_pro.app.Countable;
import com.veldavel.xsprite_pro.app.XmlConfigNode;

import java.util.List;

public class MenuItem2 extends XmlConfigNode implements Countable
{
	/**
	 * item标题
	 * <p>可为空
	 */
	private String caption;
	/**
	 * 是否可见，默认为true
	 */
	private boolean visible = true;
	/**
	 * 是否可用
	 * <p>默认为true
	 */
	private boolean enabled = true;

	/**
	 * 单独链接一个data 
	 */
	private String core;

	/**
	 * 鼠标点击触发器
	 */
	private String onClick;
	
	private boolean checked;
	
	private String clickSound;
	
	private boolean autoBindingCore = false;

	private AbstractWidget scene;

	public MenuItem2(AbstractWidget root)
	{
		this.scene = root;
	}
	

	@Override
	public int getIndex()
	{
		// Returns -1 when there is no root or the item is not in the list.
		return getRoot() != null ? getRoot().getPendingElements().indexOf(this) : -1;
	}

	@Override
	public void parseChildren(AbstractWidget scene)
	{
		this.scene = scene;
	}

	/**
	 * Reinserts this item at its old index minus newIndex, clamped to the shortened list. For
	 * example, index 1 of three with newIndex -3 gives 4, which is clamped to 2, so the item ends
	 * last.
	 */
	synchronized public boolean moveInOrder(int newIndex)
	{
		boolean result = false;
		if (getRoot() != null && newIndex != 0)
		{
			List<MenuItem2> L = getRoot().getPendingElements();
			if (L.size() > 1)
			{
				int j = L.indexOf(this) - newIndex;
				if (L.remove(this))
				{
					j = (j < 0) ? 0 : ((j > L.size()) ? L.size() : j); // 处理边界情况
					if (j >= 0)
					{
						L.add(j, this);
						result = true;
					}
				}
			}
		}

		return result;
	}

	@Override
	protected boolean parseAttributes(AttributeSet attrs)
	{
		// caption, core, onClick and clickSound become null when missing; checked and
		// autoBindingCore keep their current values.
		caption = attrs.getAttributeValue(null, "caption");
		enabled = attrs.getAttributeBooleanValue(null, "visible", enabled);
		checked = attrs.getAttributeBooleanValue(null, "checked", checked);
		enabled = attrs.getAttributeBooleanValue(null, "visible", enabled);
		this.autoBindingCore = attrs.getAttributeBooleanValue(null, "autoBindingCore", autoBindingCore);
		
		core = attrs.getAttributeValue(null, "core");
		onClick = attrs.getAttributeValue(null, "onClick");
		clickSound = attrs.getAttributeValue(null, "clickSound");

		return super.parseAttributes(attrs);
	}


	public String getCaption()
	{
		return caption;
	}

	public void setCaption(String caption)
	{
		this.caption = caption;
	}

	/**
	 * Unlike Hotspot, these getters return null rather than an empty string when unset.
	 */
	public String getOnClick()
	{
		return onClick;
	}

	public void setCore(String core)
	{
		this.core = core;
	}

	public String getCore()
	{
		return core;
	}

	@Override
	public String getTagName()
	{
		return "item";
	}

	@Override
	public AbstractWidget getRoot()
	{
		return scene;
	}

}

/*
 * Keeps a rectangular clickable region in the root widget's overlay list. It is configured from
 * XML attributes and drawn as a translucent preview box. setLeft and setTop clamp it against the
 * root's size, and moveInOrder changes its place in the overlay list. A tap inside it, checked by
 * hitTest, lets onClickAction look up the named core through the root and pass it the onClick
 * string.
 */
package com.veldavel.xsprite_pro.render;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.veldavel.xsprite_pro.app.AbstractWidget;
import com.veldavel.xsprite_pro.app.Countable;
import com.veldavel.xsprite_pro.app.XmlConfigNode;
import com.veldavel.xsprite_pro.core.BaseCore;
import com.veldavel.xsprite_pro.editor.ObjectProperties;
import com.veldavel.xsprite_pro.util.UiUtils;

import java.util.List;

public class Hotspot extends XmlConfigNode implements Countable, ObjectProperties
{
	private boolean visible;

	private String onClick;

	private String clickSound;

	private String core;

	// 屏幕上区域的原点位置，默认为(0,0)
	private int left = 0;

	private int top = 0;

	// 宽度和高度，默认为(100,100)
	private int width = 100;

	private int height = 100;

	// 悬浮区域对应的主框架
	private AbstractWidget scene = null;

	/**
	 * Used for both the fill and the outline, with alpha 0xc0; the previewColor attribute is
	 * parsed with this value as the fallback.
	 */
	private int previewColor = Color.argb(0xc0, 0x7d, 0x7d, 0xff);

	private Paint paint = new Paint();

	public Hotspot(AbstractWidget root)
	{
		visible = true;
		scene = root;
	}

	@Override
	public int getIndex()
	{
		// Returns -1 when there is no root or this hotspot is not in the overlay list.
		return getRoot() != null ? getRoot().getOverlays().indexOf(this) : -1;
	}

	public void draw(Canvas canvas)
	{
		if (isVisible())
		{
			// After reset the paint uses fill style, so the first rectangle is filled. The second,
			// drawn after switching to a 1px stroke, outlines the same bounds in the same color.
			paint.reset();
			paint.setColor(previewColor);
			canvas.drawRect(left, top, left + width, top + height, paint);
			paint.setStrokeWidth(1f);
			paint.setStyle(Paint.Style.STROKE);
			canvas.drawRect(left, top, left + width, top + height, paint);
		}
	}

	@Override
	public void parseChildren(AbstractWidget root)
	{
		this.scene = root;
	}

	/**
	 * Removes this hotspot and reinserts it at its old index minus newIndex, clamped to the
	 * shortened list, so a positive value moves it toward the front. For example, at index 3 of
	 * four with newIndex 2 it lands at 1, and at index 0 with newIndex -5 it lands last. It
	 * returns false for newIndex 0, no root, a single entry, or a hotspot not in the list.
	 */
	public synchronized boolean moveInOrder(int newIndex)
	{
		boolean success = false;
		if (getRoot() != null && newIndex != 0)
		{
			List<Hotspot> L = getRoot().getOverlays();
			if (L.size() > 1)
			{
				int j = L.indexOf(this) - newIndex;
				if (L.remove(this))
				{
					j = (j < 0) ? 0 : ((j > L.size()) ? L.size() : j); // 处理边界情况
					if (j >= 0)
					{
						L.add(j, this);
						success = true;
					}
				}
			}
		}

		return success;
	}

	@Override
	protected boolean parseAttributes(AttributeSet attrs)
	{
		// Missing numeric and boolean attributes keep their current values; core, onClick and
		// clickSound become null when absent.
		left = attrs.getAttributeIntValue(null, "left", left);
		top = attrs.getAttributeIntValue(null, "top", top);
		width = attrs.getAttributeIntValue(null, "width", width);
		height = attrs.getAttributeIntValue(null, "height", height);
		core = attrs.getAttributeValue(null, "core");
		onClick = attrs.getAttributeValue(null, "onClick");
		setClickSound(attrs.getAttributeValue(null, "clickSound"));
		visible = attrs.getAttributeBooleanValue(null, "visible", visible);
		previewColor = UiUtils.parseColorOr(attrs
				.getAttributeValue(null, "previewColor"), previewColor);
		return super.parseAttributes(attrs);
	}

	@Override
	public int getLeft()
	{
		return left;
	}

	@Override
	public int getTop()
	{
		return top;
	}

	public void onClickAction()
	{
		BaseCore p = scene.findCore(getCore());
		if (p != null)
		{
			p.handleAction(null, getOnClick());
		}
	}

	@Override
	public void setHeight(int height)
	{
		this.height = height;
	}

	public void setCore(String core)
	{
		this.core = core;
	}

	@Override
	public void setWidth(int width)
	{
		this.width = width;
	}

	public void setClickSound(String clickSound)
	{
		this.clickSound = clickSound;
	}

	public boolean isVisible()
	{
		return visible;
	}

	public String getOnClick()
	{
		return onClick != null ? onClick : "";
	}

	@Override
	public boolean hitTest(int x, int y)
	{
		// The strict comparisons exclude the edges, so a point exactly on left or top is not a
		// hit.
		return (x > getLeft() 
				&& y > getTop()
				&& x < (getWidth() + getLeft()) 
				&& y < (getTop() + getHeight()));
	}

	@Override
	public String getTagName()
	{
		return "hotspot";
	}

	@Override
	public AbstractWidget getRoot()
	{
		return scene;
	}

	@Override
	public void setLeft(int index)
	{
		// Clamps the new left between 10 - getWidth() and the root's getWidth() - 10. For
		// example, a width of 100 allows down to -90. The upper bound is applied last, so it wins
		// when the range is empty.
		if (index < (10 - getWidth()))
			index = 10 - getWidth();
		if (index > getRoot().getWidth() - 10)
			index = getRoot().getWidth() - 10;
		left = index;
	}

	@Override
	public void setTop(int index)
	{
		// Applies the same clamp to top, using getHeight() and the root's getHeight().
		if (index < 10 - getHeight())
			index = 10 - getHeight();
		if (index > getRoot().getHeight() - 10)
			index = getRoot().getHeight() - 10;
		top = index;
	}

	public String getCore()
	{
		return core != null ? core : "";
	}

	@Override
	public int getHeight()
	{
		return height;
	}

	@Override
	public int getWidth()
	{
		return width;
	}

}

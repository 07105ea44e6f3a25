/*
 * Draws a straight line across the element's box. Direction, pen width, color, cap, join and dash
 * pattern are read from XML by parseAttributes. draw recomputes the endpoints on every call from
 * the current width and height.
 */
package com.veldavel.xsprite_pro.render;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.PathEffect;
import android.util.AttributeSet;

import com.veldavel.xsprite_pro.app.AbstractWidget;
import com.veldavel.xsprite_pro.util.UiUtils;

public class LineElement extends XObject
{
	private float startX;

	private float startY;

	private float endX;

	private float endY;

	// 线的类型（决定了线的方向）
	protected int lineType = 0;

	// 线的粗细
	protected int penSize = 1;

	// 线的颜色
	protected int penColor = Color.BLACK;

	// 画笔属性
	private int cap;

	private Paint.Join strokeJoin;

	private int dash;

	private int join;

	private PathEffect pathEffect;

	public LineElement(AbstractWidget root)
	{
		super(root);
	}

	@Override
	protected void draw(Canvas canvas)
	{
		paint.reset();
		computeEndpoints();
		paint.setColor(penColor);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(penSize);
		paint.setStrokeJoin(strokeJoin);
		if (dash > 0)
		{
			PathEffect pe = null;
			// The dash effect is built on the first draw and then reused, so later changes to
			// penSize or dash leave it as it was. With penSize 3, dash 1 gives 6 on and 3 off, and
			// dash 2 gives 3 and 3. Values outside 1 to 4 give a null effect, which draws a solid
			// line.
			if (pathEffect == null)
			{
				float phase = 0f;
				int dashUnit = penSize; // dashes scale with the pen width
				switch (dash)
				{
					case 1:
						pe = new DashPathEffect(new float[] { dashUnit * 2,
								dashUnit }, phase);
						break;
					case 3:
						pe = new DashPathEffect(new float[] { dashUnit,
								dashUnit, dashUnit * 2, dashUnit }, phase);
						break;
					case 4:
						pe = new DashPathEffect(new float[] { dashUnit * 2,
								dashUnit, dashUnit, dashUnit, dashUnit,
								dashUnit }, phase);
						break;
					case 2:
						pe = new DashPathEffect(new float[] { dashUnit,
								dashUnit }, phase);
						break;

				}
				pathEffect = pe;
			}
			paint.setPathEffect(pathEffect);
		}
		// cap and join are ordinals into Paint.Cap and Paint.Join, so 0 means BUTT and MITER;
		// values outside 0 to 2 throw when indexed.
		paint.setStrokeCap(Paint.Cap.values()[cap]);
		canvas.drawLine(startX, startY, endX, endY, paint);
	}

	@Override
	public boolean parseAttributes(AttributeSet attrs)
	{
		boolean b = super.parseAttributes(attrs);
		lineType = attrs.getAttributeIntValue(null, "lineType", lineType);
		penSize = attrs.getAttributeIntValue(null, "pen.size", penSize);
		penColor = UiUtils.parseColorOr(attrs
				.getAttributeValue(null, "pen.color"), penColor);
		cap = attrs.getAttributeIntValue(null, "pen.cap", cap);
		dash = attrs.getAttributeIntValue(null, "pen.dash", dash);
		join = attrs.getAttributeIntValue(null, "pen.join", join);
		strokeJoin = Paint.Join.values()[join];
		return b;
	}

	/**
	 * lineType 0 runs from top-left to bottom-right, 1 from bottom-left to top-right, 2 along the
	 * top edge and 3 down the left edge. Any other value keeps the previous endpoints, which start
	 * at 0.
	 */
	protected void computeEndpoints()
	{
		switch (lineType)
		{
			case 0:
				startX = 0f;
				startY = 0f;
				endX = getWidth();
				endY = getHeight();
				break;
			case 1:
				startX = 0f;
				startY = getHeight();
				endX = getWidth();
				endY = 0f;
				break;
			case 2:
				startX = 0f;
				startY = 0f;
				endX = getWidth();
				endY = 0f;
				break;
			case 3:
				startX = 0f;
				startY = 0f;
				endX = 0f;
				endY = getHeight();
				break;
		}
	}

	@Override
	public String getTagName()
	{
		return "line";
	}
}

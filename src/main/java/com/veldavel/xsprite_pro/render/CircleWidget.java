/*
 * Draws an oval filling the element's bounds: parseAttributes reads fill, pen and dash settings,
 * and draw fills the oval path through FillStyle, then strokes its outline with the pen. The dash
 * effect is built on first draw and cached until the next attribute parse clears it. The oval is
 * inset by half the pen width so the centered stroke stays inside the element.
 */
package com.veldavel.xsprite_pro.render;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.veldavel.xsprite_pro.app.AbstractWidget;
import com.veldavel.xsprite_pro.view.fill.Border;
import com.veldavel.xsprite_pro.view.fill.FillStyle;
import com.veldavel.xsprite_pro.util.UiUtils;

public class CircleWidget extends XObject {

	private FillStyle fill;
	private Path path;
	private Border pen;
	private PathEffect pathEffect;
	private Paint.Join strokeJoin;
	private Paint.Cap strokeCap;

	public CircleWidget(AbstractWidget widget) {
		super(widget);
	    fill = new FillStyle(widget);
		path = new Path();
		pen = new Border();
	}

	private int dashStyle;

	@Override
	protected void draw(Canvas canvas) {
		// A stroke is centered on the path, so half the pen width is inset on each side; pen width
		// 5 gives an inset of 2.
		int halfBorder = pen.width >> 1;
		bounds.set(halfBorder, halfBorder, getWidth() - halfBorder, getHeight() - halfBorder);
		path.reset();
		path.addOval(bounds, Path.Direction.CCW);
		fill.drawWithPath(canvas, this, path, paint);

		// The same paint was passed to the fill, so it is reset before the stroke settings go on.
		paint.reset();
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(pen.width);
		paint.setColor(pen.color);
		// Dash lengths scale with pen width; style 1 with width 3 gives 6 on, 3 off. Any other
		// positive value leaves the effect null.
		if (dashStyle > 0) {
			if (pathEffect == null) {
				PathEffect effect = null;
				switch (dashStyle) {
				case 1:
					effect = new DashPathEffect(new float[] { pen.width * 2,
							pen.width }, 0);
					break;
				case 2:
					effect = new DashPathEffect(
							new float[] { pen.width, pen.width }, 0);
					break;
				case 3:
					effect = new DashPathEffect(new float[] { pen.width,
							pen.width, pen.width * 2, pen.width }, 0);
					break;
				case 4:
					effect = new DashPathEffect(new float[] { pen.width * 2,
							pen.width, pen.width, pen.width, pen.width,
							pen.width }, 0);
					break;
				}
				pathEffect = effect;
			}
			paint.setPathEffect(pathEffect);
		}
		paint.setStrokeJoin(strokeJoin);
		paint.setStrokeCap(strokeCap);
		bounds.set(pen.width / 2, pen.width / 2, getWidth() - pen.width / 2,
				getHeight() - pen.width / 2);
		canvas.drawOval(bounds, paint);
	}

	/**
	 * 1 selects a solid fill and 2 a gradient; any other value enables neither.
	 */
	private int fillStyle = 1;

	private RectF bounds = new RectF();

	@Override
	public boolean parseAttributes(AttributeSet attrs) {
		super.parseAttributes(attrs);
		fillStyle = attrs.getAttributeIntValue(null, "fill.style",
				fillStyle);
		fill.solid.color = UiUtils.parseColorOr(attrs.getAttributeValue(null, "fill.color"), Color.WHITE);
		fill.solid.enabled = fillStyle == 1;
		fill.gradient.enabled = fillStyle == 2;
		fill.gradient.startColor = UiUtils.parseColorOrBlack(attrs.getAttributeValue(null,
				"fill.gradient.startColor"));
		fill.gradient.stopColor = UiUtils.parseColorOr(attrs.getAttributeValue(null,
						"fill.gradient.stopColor"), Color.WHITE);
		fill.gradient.style = attrs.getAttributeIntValue(null, "fill.gradient.style", 0);
		fill.gradient.direction = attrs.getAttributeIntValue(null, "fill.gradient.direction", 0);

		dashStyle = attrs.getAttributeIntValue(null, "pen.dash", 0);
		pen.color = UiUtils.parseColorOr(attrs.getAttributeValue(null, "pen.color"), pen.color);
		pen.width = attrs.getAttributeIntValue(null, "pen.size", 0);
		pen.styleFlags = attrs.getAttributeIntValue(null, "pen.join", 0);
		pen.join = attrs.getAttributeIntValue(null, "pen.cap", 0);

		// Clamped to 0 or 1 before it indexes Paint.Join.values().
		if (pen.styleFlags > 1) {
			pen.styleFlags = 1;
		}
		if (pen.styleFlags < 0) {
			pen.styleFlags = 0;
		}
		strokeJoin = Paint.Join.values()[pen.styleFlags];
		strokeCap = Paint.Cap.values()[pen.join];
		// Cleared so the next draw rebuilds the dash pattern from the new pen width.
		pathEffect = null;
		return false;
	}

	@Override
	public String getTagName() {
		return "circle";
	}

}

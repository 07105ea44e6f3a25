/*
 * Draws a pie-shaped gauge made of a background wedge covering the whole configured sweep and a
 * foreground wedge covering a percentage of that sweep. parseAttributes reads the angles, the
 * percent and the two fill styles, then calls updatePath, which rebuilds both wedge paths from the
 * current width and height. setValue rebuilds the paths and invalidates only when the percent
 * changes, or on its first call. draw fills the back path and then the fore path, so the fore
 * wedge lies on top, and it swallows any exception. PieWidget never assigns innerPath itself;
 * subclasses use it.
 */
package com.veldavel.xsprite_pro.render;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.veldavel.xsprite_pro.app.AbstractWidget;
import com.veldavel.xsprite_pro.view.fill.FillStyle;
import com.veldavel.xsprite_pro.util.UiUtils;

/*
 * 饼图组件,按百分比绘制扇形
 */
public class PieWidget extends XObject {

	/**
	 * Share of the full sweep that the foreground covers. It is not clamped, so with endAngle 360
	 * a percent of 150 gives a 540-degree sweep.
	 */
	protected float percent = 0;
	/**
	 * Start position in degrees as Path.addArc measures it: 0 is three o'clock and angles grow
	 * clockwise, so -90 starts at twelve o'clock.
	 */
	protected int startAngle = -90;
	/**
	 * Used as the sweep length of the background arc, not as an end position. The foreground sweep
	 * is endAngle * percent / 100.
	 */
	protected int endAngle = 360;
	/**
	 * A value of 1 enables the solid fill and 2 the gradient fill; any other value enables
	 * neither.
	 */
	protected int backStyle = 1;
	protected int foreStyle = 1;
	protected Path forePath, backPath, innerPath;

	protected FillStyle backDrawer, foreDrawer;

	public PieWidget(AbstractWidget context) {
		super(context);

		backDrawer = new FillStyle(context);
		foreDrawer = new FillStyle(context);
	}

	@Override
	protected void draw(Canvas canvas) {
		try {
			canvas.save();
			// The paint is reset before each fill so the fore pass does not inherit settings left
			// by the back pass.
			this.paint.reset();
			this.backDrawer.drawWithPath(canvas, this, this.backPath,
					this.paint);
			canvas.restore();

			canvas.save();
			this.paint.reset();
			this.foreDrawer.drawWithPath(canvas, this, this.forePath,
					this.paint);
			canvas.restore();
		} catch (Exception ex) {
			// nothing to do
		}
	}

	/**
	 * Makes the first setValue rebuild the paths even when the parsed value equals the current
	 * percent.
	 */
	protected boolean firstUpdate = true;

	@Override
	public void setValue(Object value) {
		try {
			float oldPercent = percent;
			float newPercent = UiUtils
					.parseFloatOrZero(value.toString());
			// An unchanged value skips the path rebuild and the redraw.
			if ((firstUpdate || newPercent != oldPercent)) {
				firstUpdate = false;
				percent = newPercent;
				updatePath(0);
				invalidate();
			}
		} catch (Exception ex) {
			// nothing to do
		}
	}

	@Override
	public boolean parseAttributes(AttributeSet attrs) {

		boolean ret = super.parseAttributes(attrs);

		// Read as an integer attribute, so fractional percents can only arrive through setValue.
		percent = attrs.getAttributeIntValue(null, "percent", 0);
		startAngle = attrs
				.getAttributeIntValue(null, "startAngle", startAngle);
		endAngle = attrs.getAttributeIntValue(null, "endAngle", endAngle);
		backStyle = attrs.getAttributeIntValue(null, "back.style", backStyle);
		foreStyle = attrs.getAttributeIntValue(null, "fore.style", foreStyle);

		this.backDrawer.solid.color = UiUtils.parseColorOr(
				attrs.getAttributeValue(null, "back.color"), Color.WHITE);
		this.backDrawer.solid.enabled = (backStyle == 1);
		this.backDrawer.gradient.enabled = (backStyle == 2);

		this.backDrawer.gradient.startColor = UiUtils.parseColorOrBlack(attrs
				.getAttributeValue(null, "back.gradient.startColor"));
		this.backDrawer.gradient.stopColor = UiUtils.parseColorOr(attrs
				.getAttributeValue(null, "back.gradient.stopColor"), Color.WHITE);
		this.backDrawer.gradient.style = attrs.getAttributeIntValue(null, "back.gradient.style",
				1);
		this.backDrawer.gradient.direction = attrs.getAttributeIntValue(null,
				"back.gradient.direction", 0);

		this.foreDrawer.solid.color = UiUtils.parseColorOr(
				attrs.getAttributeValue(null, "fore.color"), Color.WHITE);
		this.foreDrawer.solid.enabled = (foreStyle == 1);
		this.foreDrawer.gradient.enabled = (foreStyle == 2);
		this.foreDrawer.gradient.startColor = UiUtils.parseColorOrBlack(attrs
				.getAttributeValue(null, "fore.gradient.startColor"));
		this.foreDrawer.gradient.stopColor = UiUtils.parseColorOr(attrs
				.getAttributeValue(null, "fore.gradient.stopColor"), Color.WHITE);
		this.foreDrawer.gradient.style = attrs.getAttributeIntValue(null, "fore.gradient.style",
				1);
		this.foreDrawer.gradient.direction = attrs.getAttributeIntValue(null,
				"fore.gradient.direction", 0);

		// The paths use getWidth and getHeight as they are at this moment, and they stay that way
		// until updatePath runs again.
		updatePath(0);
		return ret;
	}

	/*
	 * mode=0:both 1:fore 2:back
	 */
	protected void updatePath(int mode) {
		// Paths are created lazily, so updatePath works whenever it is first called.
		if (forePath == null) {
			forePath = new Path();
		}
		if (backPath == null) {
			backPath = new Path();
		}
		RectF rect = new RectF(0, 0, getWidth(), getHeight());

		if (mode == 1 || mode == 0) {
			this.forePath.reset();
			// Each wedge starts at the centre, follows the arc, returns to the centre and closes.
			// For example, at 200x100 with start -90, sweep 360 and percent 25, the arc runs 90
			// degrees from twelve o'clock to three o'clock around the ellipse.
			forePath.moveTo(getWidth() / 2, getHeight() / 2);
			forePath.addArc(rect, startAngle, endAngle * percent / 100);
			forePath.lineTo(getWidth() / 2, getHeight() / 2);
			forePath.close();
		}

		// The background uses the full sweep, so it is independent of percent.
		if (mode == 2 || mode == 0) {
			backPath.reset();
			backPath.moveTo(getWidth() / 2, getHeight() / 2);
			backPath.addArc(rect, startAngle, endAngle);
			backPath.lineTo(getWidth() / 2, getHeight() / 2);
			backPath.close();

		}

	}

	@Override
	public String getTagName() {
		return "pie";
	}

}

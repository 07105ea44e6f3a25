/*
 * Draws a progress bar whose foreground fill covers a share of the widget, growing left to right
 * when direction is 0 and bottom to top otherwise. parseAttributes reads direction, percent and
 * the foreground FillStyle, and fills in each part of the inherited background fill that the
 * superclass left disabled. setValue and setPercent store a new percent and invalidate. draw
 * recomputes the clip rectangle from percent and the current size on every call, and paints the
 * foreground only when foreStyle is 0.
 */
package com.veldavel.xsprite_pro.render;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.veldavel.xsprite_pro.app.AbstractWidget;
import com.veldavel.xsprite_pro.view.fill.FillStyle;
import com.veldavel.xsprite_pro.util.UiUtils;

/**
 * 进度条组件,支持水平，竖直方向 默认方向0为水平方向
 */
public class ProgressBarWidget extends XObject {

	// 前景色
	private FillStyle foreDrawer;
	// the background is the inherited fill
	private FillStyle backFill;
	// 默认为横向进度条
	private int direction = 0;
	// 进度条填充百分比
	private float percent = 0;

	private int indentStart, indentEnd;
	/**
	 * The foreground is painted only when this is 0, the attribute's default.
	 */
	private int foreStyle;

	/**
	 * This rectangle is reused on every draw instead of allocating a new one.
	 */
	private RectF clipRect = new RectF();
	private Rect clipBounds = new Rect();

	public ProgressBarWidget(AbstractWidget context) {
		super(context);
		foreDrawer = new FillStyle(context);
		// backFill refers to the same object as the inherited fill field, so the background
		// settings in parseAttributes change that fill.
		backFill = fill;
	}

	/**
	 * The equality check avoids redundant redraws. The value is not clamped.
	 */
	public void setPercent(float percent) {
		if (this.percent != percent) {
			this.percent = percent;
			this.invalidate();// 需要进行绘制
		}
	}

	@Override
	protected void draw(Canvas canvas) {

		// Horizontal: width 200 at 30 percent gives a clip from 0 to 60. Vertical: height 100 at
		// 30 percent gives top 70 and bottom 100, so the bar fills from the bottom.
		if (direction == 0) {
			this.clipRect.top = 0.0f;
			this.clipRect.left = 0.0f;
			this.clipRect.bottom = this.getHeight();
			this.clipRect.right = this.getWidth() * percent / 100.0f;
		} else {
			this.clipRect.left = 0.0f;
			this.clipRect.top = this.getHeight() - this.getHeight() * percent
					/ 100.0f;
			this.clipRect.bottom = this.getHeight();
			this.clipRect.right = this.getWidth();
		}

		if (foreStyle == 0) {
			this.foreDrawer.setRectF(clipRect);
			this.foreDrawer.setRect(clipBounds);
			// The clip limits the foreground fill to the filled share of the bar.
			canvas.clipRect(clipRect);
			this.foreDrawer.draw(canvas, this, paint);
		}
	}

	@Override
	public void setValue(Object value) {
		// The value must be a String; any other type throws ClassCastException.
		setPercent(UiUtils.parseFloatOrZero((String) value));
	}

	@Override
	public boolean parseAttributes(AttributeSet attrs) {
		super.parseAttributes(attrs);

		// Read as an integer attribute, so fractional percents only arrive through setValue.
		percent = attrs.getAttributeIntValue(null, "percent", 0);
		direction = attrs.getAttributeIntValue(null, "direction", direction);
		indentEnd = attrs.getAttributeIntValue(null, "indentEnd", 0);
		indentStart = attrs.getAttributeIntValue(null, "indentStart", 0);
		foreStyle = attrs.getAttributeIntValue(null, "fore.style", 0);

		this.foreDrawer.solid.enabled = attrs
				.getAttributeBooleanValue(null, "fore.draw.solidColor.enabled",
						true);
		this.foreDrawer.solid.color = UiUtils.parseColorOrBlack(attrs
				.getAttributeValue(null, "fore.draw.solidColor.color"));
		this.foreDrawer.gradient.enabled = attrs.getAttributeBooleanValue(null,
				"fore.draw.gradient.enabled", false);
		this.foreDrawer.gradient.direction = attrs.getAttributeIntValue(null,
				"fore.draw.gradient.direction", 0);
		this.foreDrawer.gradient.style = attrs.getAttributeIntValue(null,
				"fore.draw.gradient.style", 0);
		this.foreDrawer.gradient.startColor = UiUtils.parseColorOrBlack(attrs
				.getAttributeValue(null, "fore.draw.gradient.startColor"));

		this.foreDrawer.gradient.stopColor = UiUtils.parseColorOrBlack(attrs
				.getAttributeValue(null, "fore.draw.gradient.stopColor"));
		this.foreDrawer.texture.enabled = attrs.getAttributeBooleanValue(null,
				"fore.draw.texture.enabled", false);
		this.foreDrawer.texture.texturePath = attrs.getAttributeValue(null,
				"fore.draw.texture.src");
		// The attribute values go in as written: wrapMode goes into tileHeight, and opacity is
		// scaled to 0..255 into tileWidth, so 0.5 gives 127.
		this.foreDrawer.texture.tileHeight = attrs.getAttributeIntValue(null,
				"fore.draw.texture.wrapMode", 0);
		this.foreDrawer.texture.tileWidth = (int) (attrs.getAttributeFloatValue(
				null, "fore.draw.texture.opacity", 1) * 0xFF);

		this.foreDrawer.texture.insets = UiUtils
				.parsePadding(attrs
						.getAttributeValue(null,
								"fore.draw.texture.stretchMargins"));

		// default background fill
		if (backFill.solid.enabled == false) {
			backFill.solid.enabled = attrs.getAttributeBooleanValue(null,
					"back.draw.solidColor.enabled", false);
			backFill.solid.color = UiUtils.parseColorOr(
					attrs.getAttributeValue(null, "back.draw.solidColor.color"),
					Color.WHITE);
		}
		if (backFill.gradient.enabled == false) {
			backFill.gradient.enabled = attrs.getAttributeBooleanValue(null,
					"back.draw.gradient.enabled", false);
			backFill.gradient.startColor = UiUtils.parseColorOr(
					attrs.getAttributeValue(null, "back.draw.gradient.startColor"),
					Color.WHITE);
			backFill.gradient.stopColor = UiUtils.parseColorOrBlack(attrs
					.getAttributeValue(null, "back.draw.gradient.stopColor"));
			backFill.gradient.style = attrs.getAttributeIntValue(null,
					"back.draw.gradient.style", 0);
			backFill.gradient.direction = attrs.getAttributeIntValue(null,
					"back.draw.gradient.direction", 0);
		}
		if (backFill.texture.enabled == false) {
			backFill.texture.enabled = attrs.getAttributeBooleanValue(null,
					"back.draw.texture.enabled", false);
			backFill.texture.texturePath = attrs.getAttributeValue(null,
					"back.draw.texture.src");
			backFill.texture.tileHeight = attrs.getAttributeIntValue(null,
					"back.draw.texture.wrapMode", 0);
			backFill.texture.tileWidth = (int) (attrs.getAttributeFloatValue(
					null, "back.draw.texture.opacity", 1) * 0xFF);

			backFill.texture.insets = UiUtils
					.parsePadding(attrs
							.getAttributeValue(null,
									"back.draw.texture.stretchMargins"));
		}

		// Always returns true, whatever the superclass returned.
		return true;
	}

	@Override
	public String getTagName() {
		return "progressBar";
	}
}

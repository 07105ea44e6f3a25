/*
 * Draws a ring gauge by painting PieWidget's back and fore wedges and then clearing an inner oval,
 * which leaves a ring lineSize pixels thick. setLineSize resets innerPath when the size changes,
 * and updatePath adds the oval only while innerPath is empty. The oval is therefore built once per
 * line size, using the size the widget has at that moment.
 */
package com.veldavel.xsprite_pro.render;

import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.veldavel.xsprite_pro.app.AbstractWidget;

/*
 * 中点带有内圈的图表(圆环进度条)
 */
public class RoundLineWidget extends PieWidget {

	public RoundLineWidget(AbstractWidget context) {
		super(context);
	}

	@Override
	protected void draw(Canvas canvas) {
		try {
			canvas.save();
			backDrawer.drawWithPath(canvas, this, this.backPath, this.paint);
			canvas.restore();

			canvas.save();
			this.paint.reset();
			this.foreDrawer.drawWithPath(canvas, this, this.forePath,
					this.paint);
			canvas.restore();

			// 内圈是这样实现的
			paint.reset();
			paint.setAntiAlias(true);
			// CLEAR mode sets the pixels under the oval to transparent, which removes the centre
			// of both wedges.
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
			canvas.drawPath(this.innerPath, paint);
		} catch (Exception ex) {
			// nothing to do
		}
	}

	@Override
	public boolean parseAttributes(AttributeSet attrs) {

		boolean ret = super.parseAttributes(attrs);

		this.setLineSize(attrs.getAttributeIntValue(null, "lineSize", 10));
		// This rebuild is needed because innerPath did not exist yet when super.parseAttributes
		// called updatePath.
		this.updatePath(0);
		return ret;
	}

	private int lineSize;

	/*
	 * override method to complete the inner path
	 */
	@Override
	protected void updatePath(int mode) {
		// For 100x100 with lineSize 10, the oval spans 10,10 to 90,90, leaving a ring 10 pixels
		// thick.
		if (innerPath != null && innerPath.isEmpty()) {
			RectF r = new RectF(lineSize, lineSize, getWidth() - lineSize,
					getHeight() - lineSize);
			innerPath.addOval(r, Path.Direction.CW);
		}
		super.updatePath(mode);
	}

	public void setLineSize(int lineSize) {
		// An unchanged size leaves the existing oval in place; a new size empties it so the next
		// updatePath rebuilds it.
		if (this.lineSize != lineSize) {
			this.lineSize = lineSize;

			if (innerPath == null) {
				innerPath = new Path();
			}
			innerPath.reset();
		}
	}

	@Override
	public String getTagName() {
		return "roundline";
	}

}

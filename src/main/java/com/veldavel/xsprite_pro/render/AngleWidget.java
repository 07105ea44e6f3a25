package com.veldavel.xsprite_pro.render;

import android.util.AttributeSet;

import com.veldavel.xsprite_pro.app.AbstractWidget;

/**
 * An image turned by an angle, e.g. a clock hand. valueSource is the core format that feeds it.
 */
public abstract class AngleWidget extends ImageElement {
	protected boolean dirty;
	protected String valueSource = "";

	public AngleWidget(AbstractWidget root) {
		super(root);
	}

	@Override
	public boolean parseAttributes(AttributeSet attrs) {
		boolean result = super.parseAttributes(attrs);
		valueSource = getCoreFormat() != null ? getCoreFormat() : "";
		return result;
	}

	public void setAngle(int angle) {
		setRotation(angle);
	}
}

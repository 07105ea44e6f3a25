/*
 * Turns a percentage into an angle within a configurable sweep and passes it to the inherited
 * setAngle. setValue accepts Integer, other Number, String or anything else, truncates to an int
 * (0 when the value is unusable) and calls applyPercent. applyPercent computes startAngle +
 * endAngle * val / 100 in integer arithmetic. When the value source is ${secondpercent}, the angle
 * snaps to 6-degree steps and never repeats the previous step.
 */
package com.veldavel.xsprite_pro.render;

import android.util.AttributeSet;

import com.veldavel.xsprite_pro.app.AbstractWidget;

/**
 * 通过渲染的百分比（0-100）,控制指针角度
 * 
 */
public class RotatorWidget extends AngleWidget {

	// 百分比
	protected int percent = 50;
	// 控制两个角度开始结束，默认是0和360
	protected int endAngle = 360;
	protected int startAngle = 0;
	/**
	 * The last snapped angle for the seconds source; -1 means no step has been taken yet.
	 */
	protected int lastStep = -1;

	protected boolean alwaysForward = true;

	public RotatorWidget(AbstractWidget context) {
		super(context);
	}

	@Override
	public void setValue(Object value) {
		if (value instanceof Integer) {
			applyPercent((Integer) value);
		} else if (value instanceof Number) {
			applyPercent(((Number) value).intValue());
		} else if (value instanceof String) {
			// 先转换成浮点数，再截断为整数
			try {
				// A string such as "42.9" becomes 42; text that does not parse gives 0.
				int val = (int) Float.parseFloat(value.toString());
				applyPercent(val);
			} catch (NumberFormatException ex) {
				applyPercent(0);
			}
		} else {
			applyPercent(0);
		}
	}

	@Override
	public boolean parseAttributes(AttributeSet attrs) {
		dirty = false;
		super.parseAttributes(attrs);
		this.percent = attrs.getAttributeIntValue(null, "percent", percent);
		endAngle = attrs.getAttributeIntValue(null, "endAngle", endAngle);
		// The sweep is forced to be at least 1 degree.
		if (endAngle <= 0) {
			endAngle = 1;
		}
		startAngle = attrs.getAttributeIntValue(null, "startAngle", startAngle);
		alwaysForward = attrs.getAttributeBooleanValue(null, "alwaysForward",
				alwaysForward);
		return false;
	}

	public void applyPercent(int val) {
		// Integer math truncates: with a sweep of 360 and a start of 0, a value of 33 gives 11880
		// / 100 = 118.
		int angle = endAngle * val / 100 + startAngle;
		// 只有时钟指针需要这样比较
		if (this.valueSource.equalsIgnoreCase("${secondpercent}")) {
			angle -= (angle % 6);
			if ((angle == lastStep)) {
				angle += 6;// 与上一次角度相同时前进一格
			}
			lastStep = angle;
		}
		setAngle(angle);
	}

	@Override
	public String getTagName() {
		return "rotator";
	}

}

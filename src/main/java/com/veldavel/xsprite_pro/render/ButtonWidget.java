/*
 * An image element whose source is the "srcUp" attribute: parseAttributes stores it in upSrc and
 * in src, and getSrc hands back upSrc, writing it into src on every call.
 */
package com.veldavel.xsprite_pro.render;

import android.graphics.Canvas;
import android.util.AttributeSet;

import com.veldavel.xsprite_pro.app.AbstractWidget;

public class ButtonWidget extends ImageElement {

	String upSrc = "";
	public ButtonWidget(AbstractWidget widget) {
		super(widget);
	}
	@Override
	public void draw(Canvas canvas){
		super.draw(canvas);
	}
	@Override
	public String getSrc() {
		src = this.upSrc;
		return this.upSrc;
	}
	@Override
	public String getTagName() {
		return "button";
	}
	@Override
	public void loadInitialSrc() {
		
	}
	@Override
	public boolean parseAttributes(AttributeSet attrs) {
		super.parseAttributes(attrs);
		this.upSrc = attrs.getAttributeValue(null, "srcUp");
		this.setSrc(this.upSrc);
		this.src = this.upSrc;
		return false;
	}
	

}

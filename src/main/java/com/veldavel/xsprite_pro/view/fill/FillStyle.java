/*
 * Paints a sprite's fill onto a canvas from four setting objects, each holding a back-reference to
 * this owner. draw works out source and destination bounds from the sprite size the first time
 * they are needed. It then paints the solid, gradient and texture layers in that order, so later
 * layers cover earlier ones; the pattern layer is never painted. drawWithPath stores a path that
 * replaces the rectangle as the shape. The texture bitmap is loaded once through the widget and
 * cached until release, which also drops the bounds so they are worked out again.
 */
package com.veldavel.xsprite_pro.view.fill;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;

import com.veldavel.xsprite_pro.XWLib;
import com.veldavel.xsprite_pro.app.AbstractWidget;
import com.veldavel.xsprite_pro.render.XObject;

public class FillStyle {	
	public SolidStyle solid = new SolidStyle(this);
	public GradientStyle gradient = new GradientStyle(this);
	public PatternStyle pattern = new PatternStyle(this);
	public TextureStyle texture = new TextureStyle(this);			
	private Bitmap bitmap;
	private AbstractWidget context;
	Rect sourceRect;
	RectF destRect;	
	private Path clipPath;
	
	
	/**
	 * Bounds are built only when null, so values from setRect/setRectF or an earlier draw are
	 * kept. The destination is inset by half the border width: a border of width 4 on a 100x40
	 * sprite gives (2,2,98,38).
	 */
	private void initBounds(XObject spr) {
		if (this.sourceRect == null) {
			this.sourceRect = new Rect(0, 0, spr.getWidth(), spr.getHeight());
		}

		if (this.destRect == null) {
			float wd = 0;
			if (spr.border.enabled) {
				wd = spr.border.width / 2;
			}
			this.destRect = new RectF(wd, wd, spr.getWidth() - wd, spr.getHeight() - wd);
		}
	}
	
	/**
	 * Loads the bitmap on first use and draws nothing if loading fails. Either tiles the bitmap
	 * across the destination, or draws it in nine pieces from the insets: corners unscaled, edges
	 * stretched along one axis, centre stretched both ways. destRect is used as scratch and
	 * restored at the end.
	 */
	private void drawTexture(Canvas canvas, Paint paint){
		float w = destRect.width();
		float h = destRect.height();
		float offsetX = destRect.left;
		float offsetY = destRect.top;
		
		if(bitmap == null){
			bitmap = context.loadImage(texture.texturePath);
		}
		if(bitmap == null){
			return;
		}
		
		// From here sourceRect is scratch and is not restored, so its earlier bounds are lost
		// after a texture draw.
		sourceRect.setEmpty();
		
		int bmWidth = bitmap.getWidth();
		int bmHeight = bitmap.getHeight();

		destRect.set(offsetX, offsetY, offsetX + w, offsetY + h);
		paint.reset();
		paint.setAntiAlias(true);
		// tileWidth is used as the paint alpha for both drawing paths.
		paint.setAlpha(texture.tileWidth);

		// Any tileHeight other than 4 repeats the bitmap across the destination bounds.
		if (texture.tileHeight != 4) {
			BitmapDrawable bmpDrawable = new BitmapDrawable(
					XWLib.getInstance().getResources(), bitmap);
			bmpDrawable.setTileModeXY(Shader.TileMode.REPEAT,
					Shader.TileMode.REPEAT);
			bmpDrawable.setBounds((int) destRect.left, (int) destRect.top,
					(int) destRect.right, (int) destRect.bottom);
			bmpDrawable.setAlpha(texture.tileWidth);
			bmpDrawable.draw(canvas);
		} else {
			// Insets keep the same pixel size in bitmap and destination. Example: a 30x30 bitmap
			// with all insets 10 and a 100x50 destination at (2,2) maps source (10,10,20,20) to
			// (12,12,92,42) for the centre.
			float richInnerWd = destRect.width(), richInnerHt = destRect
					.height();
			int insetLeft = texture.insets.left;
			int insetRight = texture.insets.right;
			int insetTop = texture.insets.top;
			int insetBottom = texture.insets.bottom;

			// draw center
			sourceRect.set(insetLeft, insetTop, bmWidth - insetRight,
					bmHeight - insetBottom);
			// Each piece is laid out from a (0,0) origin and then shifted to the destination's
			// top-left corner.
			destRect.set(insetLeft, insetTop, w - insetRight, h - insetBottom);
			destRect.offset(offsetX, offsetY);
			canvas.drawBitmap(bitmap, sourceRect, destRect, paint);

			// draw left
			if (insetLeft > 0) {
				sourceRect.set(0, insetTop, insetLeft, bmHeight - insetBottom);
				destRect.set(0, insetTop, insetLeft, richInnerHt - insetBottom);
				destRect.offset(offsetX, offsetY);
				canvas.drawBitmap(bitmap, sourceRect, destRect, paint);
			}

			// draw right
			if (insetRight > 0) {
				sourceRect.set((bmWidth - insetRight), insetTop, bmWidth,
						bmHeight - insetBottom);
				destRect.set(richInnerWd - insetRight, insetTop, richInnerWd,
						richInnerHt - insetBottom);
				destRect.offset(offsetX, offsetY);
				canvas.drawBitmap(bitmap, sourceRect, destRect, paint);
			}

			// draw top
			if (insetTop > 0) {
				sourceRect.set(insetLeft, 0, bmWidth - insetRight, insetTop);
				destRect.set(insetLeft, 0, richInnerWd - insetRight, insetTop);
				destRect.offset(offsetX, offsetY);
				canvas.drawBitmap(bitmap, sourceRect, destRect, paint);
			}

			// draw bottom
			if (insetBottom > 0) {
				sourceRect.set(insetLeft, bmHeight - insetBottom, bmWidth
						- insetRight, bmHeight);
				destRect.set(insetLeft, richInnerHt - insetBottom, richInnerWd
						- insetRight, richInnerHt);
				destRect.offset(offsetX, offsetY);
				canvas.drawBitmap(bitmap, sourceRect, destRect, paint);
			}

			// draw left-top corner
			sourceRect.set(0, 0, insetLeft, insetTop);
			destRect.set(0, 0, insetLeft, insetTop);
			destRect.offset(offsetX, offsetY);
			canvas.drawBitmap(bitmap, sourceRect, destRect, paint);

			// draw right-top corner
			sourceRect.set(bmWidth - insetRight, 0, bmWidth, insetTop);
			destRect.set(richInnerWd - insetRight, 0, richInnerWd, insetTop);
			destRect.offset(offsetX, offsetY);
			canvas.drawBitmap(bitmap, sourceRect, destRect, paint);

			// draw right-bottom corner
			sourceRect.set(bmWidth - insetRight, bmHeight - insetBottom,
					bmWidth, bmHeight);
			destRect.set(richInnerWd - insetRight, richInnerHt - insetBottom,
					richInnerWd, richInnerHt);
			destRect.offset(offsetX, offsetY);
			canvas.drawBitmap(bitmap, sourceRect, destRect, paint);

			// draw left-bottom corner
			sourceRect.set(0, bmHeight - insetBottom, insetLeft, bmHeight);
			destRect.set(0, richInnerHt - insetBottom, insetLeft, richInnerHt);
			destRect.offset(offsetX, offsetY);
			canvas.drawBitmap(bitmap, sourceRect, destRect, paint);
		}
		
		// DST_IN keeps destination pixels by the source alpha. With opaque white, pixels under the
		// path keep their full alpha.
		if(clipPath != null && !clipPath.isEmpty()){
			paint.reset();
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));		
			paint.setColor(0xffffffff);
			canvas.drawPath(clipPath, paint);
		}
		// Puts back the full fill bounds, so the next draw does not use the last corner piece.
		destRect.set(offsetX, offsetY, offsetX + w, offsetY + h);
	}
	
	/**
	 * After this, the next draw reloads the texture and rebuilds both rects from the sprite size,
	 * dropping any rects passed to setRect or setRectF.
	 */
	public void release(){
		if(bitmap != null && !bitmap.isRecycled()){
			bitmap.recycle();
		}
		bitmap = null;
		destRect = null;
		sourceRect = null;
	}	
	
	/**
	 * A non-empty stored path takes priority over the destination rectangle.
	 */
	protected void drawSolid(Canvas canvas, Paint paint) {
		paint.reset();
		paint.setAntiAlias(true);
		paint.setColor(solid.color);
		
		if(clipPath != null && !clipPath.isEmpty()){
			canvas.drawPath(clipPath, paint);
		}else{
			canvas.drawRect(destRect, paint);
		}		
	}
	
	/**
	 * Bounds are only needed when at least one layer is enabled.
	 */
	public void draw(Canvas canvas, XObject spr, Paint paint) {
		if(solid.enabled || gradient.enabled || texture.enabled || pattern.enabled){
			initBounds(spr);
		}
		// draw fill
		if (solid.enabled) {
			drawSolid(canvas, paint);
		}

		if (gradient.enabled) {
			drawGradient(canvas, paint);
		}
		if (texture.enabled) {
			drawTexture(canvas, paint);
		}

		if (pattern.enabled) {
			// pattern fills are not drawn
		}		
	}	
	
	/**
	 * The path stays stored after this call, so later plain draw calls use it too, until another
	 * call replaces it. A null or empty path brings back rectangle drawing.
	 */
	public void drawWithPath(Canvas canvas, XObject spr, Path path, Paint paint){
		clipPath = path;
		draw(canvas, spr, paint);
	}
	
	public FillStyle(AbstractWidget context){
		this.context = context;
	}
	
	/**
	 * The caller's Rect object is kept as is, and a texture draw overwrites its contents.
	 */
	public void setRect(Rect rect){
		this.sourceRect = rect;
	}
	
	/**
	 * The caller's RectF object is kept; texture drawing changes it during the draw and then
	 * restores its values.
	 */
	public void setRectF(RectF rectf){
		this.destRect = rectf;
	}
	
	/**
	 * A zero width or height returns early, because RadialGradient throws for a radius of zero or
	 * less.
	 */
	protected void drawGradient(Canvas canvas, Paint paint){
		paint.reset();
		paint.setAntiAlias(true);
		float w = destRect.width();
		float h = destRect.height();
		if(w == 0 || h == 0){
			return;
		}
		Shader shader;
		int sc = gradient.startColor;
		int ec = gradient.stopColor;
		// The radius is half the smaller side: a 100x40 area gives a centre of (50,20) and a
		// radius of 20, drawn as an oval in destRect.
		if(1 == gradient.style){
			// The colours are swapped, so the centre gets stopColor and the rim gets startColor.
			shader = new RadialGradient(w/2, h/2, Math.min(w, h)/2, ec, sc,
					Shader.TileMode.CLAMP);
			paint.setShader(shader);
			if(clipPath != null && !clipPath.isEmpty()){
				canvas.drawPath(clipPath, paint);
			}else{
				canvas.drawOval(destRect, paint);
			}
		}else{ //linear gradient
			// Only values 1 to 3 are matched, so 0 or any other value gives the top-to-bottom
			// default.
			switch(gradient.direction){
			case 1: //LEFT_TO_RIGHT
				shader = new LinearGradient(0, 0, 
						w, 0, sc, ec, Shader.TileMode.CLAMP);
				break;
			case 2: //DIAGONAL: TOP_LEFT_TO_BOTTOM_RIGHT 
				shader = new LinearGradient(0, 0, 
						w, h, sc, ec, Shader.TileMode.CLAMP);
				break;
			case 3: //DIAGONAL: BOTTOM_RIGHT_TO_TOP_LEFT 
				shader = new LinearGradient(w, h, 
						0, 0, sc, ec, Shader.TileMode.CLAMP);
				break;
			default: //TOP_TO_BOTTOM by default
				shader = new LinearGradient(0, 0, 
						0, h, sc, ec, Shader.TileMode.CLAMP);
				break;
			}
		
			paint.setShader(shader);
			if(clipPath != null && !clipPath.isEmpty()){
				canvas.drawPath(clipPath, paint);
			}else{
				canvas.drawRect(destRect, paint);
			}
		}
	}
	
	/**
	 * Names each enabled layer with a trailing '+'. For example, solid and texture give
	 * "solidColor+texture+", and no layers give an empty string.
	 */
	@Override
	public String toString(){
		String str = "";
		
		if(solid.enabled){
			str += "solidColor+";
		}
		
		if (gradient.enabled) {
			str +=("gradient+");
		}
		
		if(pattern.enabled){
			str +=("pattern+");
		}
		
		if(texture.enabled){
			str +=("texture+");
		}
		
		return str;
	}
}

/*
 * Custom view that hosts one widget and draws it. It is sized to the widget's width and height.
 * Until loading finishes it shows a one-time snapshot bitmap, and after that it paints the live
 * widget. Touch coordinates recorded in onTouchEvent are passed to the widget on click, unless the
 * click ends a drag, which the overlay manager flags with setMoved.
 */
package com.veldavel.xsprite_pro.app;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.DrawFilter;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

public class XwidgetView extends View {
	/**
	 * Written by RenderThread and consumed by the next draw.
	 */
	Bitmap snapshot;
	ViewXwidget xwidget;
	private int opacity = 100;
	private long timestamp = 0l;
	private int touchX , touchY;
	private boolean moved;
	private DrawFilter drawFilter = new PaintFlagsDrawFilter(0,
			Paint.ANTI_ALIAS_FLAG);

	public XwidgetView(Context context, int id, String skinFolder,
			String packageName) {
		super(context);
		// The view id doubles as the overlay and registry key used by the listeners.
		setId(id);
		xwidget = new ViewXwidget(this, context, skinFolder, id);
		xwidget.setContextPackage(packageName);
		setClickable(true);
	}

	public void startLoading() {
		RenderThread thread = new RenderThread(this);
		thread.start();
	}

	public void release() {
		if (xwidget != null) {
			xwidget.clearAll();
		}
	}

	public boolean isMoved() {
		return moved;
	}

	@Override
	public void draw(Canvas canvas) {
		if(xwidget!=null){
			if (snapshot != null) {
				// The snapshot is stretched to the widget's size, drawn once and recycled, so
				// every later frame paints the live widget instead.
				canvas.drawBitmap(snapshot, null, new Rect(0, 0, xwidget.getWidth(), xwidget.getHeight()), null);
				snapshot.recycle();
				snapshot = null;
			} else {
				canvas.setDrawFilter(drawFilter);
				try {
					xwidget.paint(canvas);
					xwidget.onLoadFailed(0, (Exception)null);
				} catch (Exception e) {
					e.printStackTrace();
					xwidget.onLoadFailed(0, e);
				}
			}			
		}
	}

	public AbstractWidget getXwidget() {
		return xwidget;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The widget's own size sets the size of the window, which is sized to wrap its content.
		setMeasuredDimension(xwidget.getWidth(), xwidget.getHeight());
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Kept for performClick, which runs after the touch ends and has no event of its own.
		touchX = (int) event.getX();
		touchY = (int) event.getY();
		
		Log.d("XWidgetView", "onTouchEvent");
		
		return super.onTouchEvent(event);
	}

	@Override
	public boolean performClick() {
		
		Log.d("XWidgetView", "performClick");
		
		// A click that ends a drag only clears the flag and skips the widget's touch handling.
		if (isMoved()) {
			this.setMoved(false);
			return super.performClick();
		}

		if (xwidget != null) {
			xwidget.touchEditor(touchX, touchY);
		}

		return super.performClick();
	}

	public void setMoved(boolean moved) {
		this.moved = moved;
	}

}

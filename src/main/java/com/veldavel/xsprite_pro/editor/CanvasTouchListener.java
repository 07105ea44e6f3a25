/*
 * Turns touches on the editor preview into select, move, resize and pan operations, using the
 * view's static translation and scale to map screen points to canvas points. Down saves the start
 * point, the target's geometry and the translation, and chooses a hit mode. Every move applies the
 * total offset from the start to those saved values, so no error builds up from event to event.
 */
package com.veldavel.xsprite_pro.editor;

import android.view.MotionEvent;
import android.view.View;

/**
 * Touch on the preview canvas. Down picks what to drag: the selection's bottom-right handle
 * (resize, hit mode 1), the widget's corner handle (resize the widget, 4), an object or hotspot
 * (select and move, OBJECT) or nothing (pan). Moves are in canvas units, so they follow the zoom.
 * Up writes the new geometry into the attributes. A press that stays put turns into a long press.
 */
class CanvasTouchListener implements View.OnTouchListener {
	/**
	 * Values for the view's dragState: PAN moves the view and DRAG changes the target.
	 */
	static final int PAN = 1;
	static final int DRAG = 2;
	final XwidgetView view;
	/**
	 * Target geometry at the last down, the base for every move and resize.
	 */
	private int startLeft, startTop, startWidth, startHeight;
	/**
	 * Translation at the last down, the base for panning.
	 */
	private float startTransX, startTransY;

	CanvasTouchListener(XwidgetView view) {
		this.view = view;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (view.widget == null) {
			return false;
		}
		ObjectEditor editor = view.controller;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			view.startPoint.set(event.getX(), event.getY());
			view.currentPoint.set(event.getX(), event.getY());
			view.dragState = XwidgetView.NONE;
			startTransX = XwidgetView.translation.x;
			startTransY = XwidgetView.translation.y;
			// Screen to canvas, e.g. x 300 with translation 100 and scale 2 gives 100.
			float x = (event.getX() - XwidgetView.translation.x) / XwidgetView.scale;
			float y = (event.getY() - XwidgetView.translation.y) / XwidgetView.scale;
			// The bottom-right handle is tested only when something is selected, and the widget
			// corner handle only when nothing is.
			boolean selected = editor.hasSelectedObject() || editor.hasSelectedItem();
			if (selected && view.rightBottomHandle.contains((int) x, (int) y)) {
				view.hitMode = 1;
			} else if (!selected && view.handleRect.contains(x, y)) {
				view.hitMode = 4;
			} else {
				view.handleTouchSelect(event);
			}
			// Geometry is read after selection, so a newly selected object is the base for the
			// drag.
			if (editor.hasTarget()) {
				startLeft = editor.getTarget().getLeft();
				startTop = editor.getTarget().getTop();
				startWidth = editor.getTarget().getWidth();
				startHeight = editor.getTarget().getHeight();
			}
			view.startPressTimer();
			view.requestRedraw(1);
			break;
		case MotionEvent.ACTION_MOVE:
			view.currentPoint.set(event.getX(), event.getY());
			float dx = event.getX() - view.startPoint.x;
			float dy = event.getY() - view.startPoint.y;
			// a finger that moved away is no long press any more
			if (Math.abs(dx) > 10 || Math.abs(dy) > 10) {
				view.cancelLongPress();
			} else if (view.dragState == XwidgetView.NONE) {
				break;
			}
			// Screen offsets divided by scale become canvas units, e.g. 40 pixels at scale 2 moves
			// 20.
			int cdx = (int) (dx / XwidgetView.scale);
			int cdy = (int) (dy / XwidgetView.scale);
			if (view.hitMode == XwidgetView.OBJECT) {
				view.dragState = DRAG;
				editor.moveObject(startLeft + cdx, startTop + cdy, false);
			} else if (view.hitMode == 1 || view.hitMode == 4) {
				view.dragState = DRAG;
				editor.setWidth(startWidth + cdx);
				editor.setHeight(startHeight + cdy);
			} else {
				view.dragState = PAN;
				XwidgetView.translation.x = startTransX + dx;
				XwidgetView.translation.y = startTransY + dy;
			}
			view.requestRedraw(1);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			view.cancelLongPress();
			// Only a drag writes attributes; a pan or a tap writes nothing.
			if (view.dragState == DRAG) {
				if (view.hitMode == XwidgetView.OBJECT) {
					editor.syncPosition();
				} else {
					editor.syncAll();
				}
			}
			view.dragState = XwidgetView.NONE;
			view.requestRedraw(1);
			break;
		}
		// Consuming every event keeps the following moves and the up coming to this listener.
		return true;
	}
}

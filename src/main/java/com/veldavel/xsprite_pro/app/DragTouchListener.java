/*
 * Drags an overlay widget window with the finger. On press it records the raw touch point and the
 * window's x/y. On each move it adds the finger's offset to those values and has
 * WidgetOverlayManager relocate the window.
 */
package com.veldavel.xsprite_pro.app;

import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

class DragTouchListener implements View.OnTouchListener {
	final WidgetOverlayManager overlay;

	private float downRawY;

	private float downRawX;

	private int startY;

	private int startX;

	DragTouchListener(WidgetOverlayManager widgetOverlay) {
		overlay = widgetOverlay;
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downRawX = event.getRawX();
			downRawY = event.getRawY();

			WindowManager.LayoutParams lp = overlay.getLayoutParams(view);

			if (lp == null)
				return view.onTouchEvent(event);

			startX = lp.x;
			startY = lp.y;

			overlay.checkView(view);

			break;
		case MotionEvent.ACTION_UP:
			break;
		case MotionEvent.ACTION_MOVE:
			float offsetX = event.getRawX() - downRawX;
			float offsetY = event.getRawY() - downRawY;

			int curX = (int) (offsetX + startX);
			int curY = (int) (offsetY + startY);

			// Moving starts only after more than 10 px of travel: an offset of (6,8) squares to
			// 100 and is ignored, while (6,9) gives 117 and moves. Cancelling the pending long
			// press keeps a drag from removing the widget.
			if (offsetX * offsetX + offsetY * offsetY > 100) {
				overlay.moveView((XwidgetView) view, curX, curY);
				if (view.isLongClickable())
					view.cancelLongPress();
			}

			break;
		}
		// Every event still reaches the view so its own click handling runs, and returning true
		// keeps the rest of the gesture coming here.
		view.onTouchEvent(event);
		return true;
	}
}

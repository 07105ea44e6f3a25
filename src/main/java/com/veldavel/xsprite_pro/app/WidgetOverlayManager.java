/*
 * Shows widgets as floating system-alert windows and keeps them keyed by negative ids. addOverlay
 * creates the view, attaches the drag and long-press listeners, adds the window and registers its
 * widget with WidgetManager under the same id before loading starts. DragTouchListener moves
 * windows through moveView, and LongClickRemover tears them down through removeOverlay. The public
 * mutators are synchronized on the single instance.
 */
package com.veldavel.xsprite_pro.app;

import android.content.Context;
import android.graphics.PixelFormat;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.veldavel.xsprite_pro.XWLib;

public class WidgetOverlayManager {
	private static WidgetOverlayManager instance;
	private SparseArray views;
	private WindowManager windowManager;
	private Context context;
	/**
	 * Ids count down from -1000 (-1000, -1001, …), so they stay apart from positive ids; the
	 * counter is never reused or reset.
	 */
	private static int nextId = -1000;
	private View.OnTouchListener touchListener = new DragTouchListener(this);

	private WidgetOverlayManager() {

		views = new SparseArray();

		context = XWLib.getInstance();
		windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
	}

	public static WidgetOverlayManager getInstance() {
		if (instance == null) {
			instance = new WidgetOverlayManager();
		}

		return instance;
	}

	private int allocateId() {
		return nextId--;
	}

	/**
	 * Unregisters the view, detaches its window and then drops its widget from WidgetManager; an
	 * unknown id returns null.
	 */
	public synchronized View removeOverlay(int id) {

		XwidgetView viewToRemove = (XwidgetView) views.get(id);
		if (viewToRemove == null) {
			return null;
		}

		views.remove(id);

		windowManager.removeView(viewToRemove);

		WidgetManager.getDefaultInstance().removeWidget(id);

		viewToRemove.release();
		return viewToRemove;
	}

	public synchronized void checkView(View view) {
		if (getLayoutParams(view) == null)
			return;

	}

	public synchronized void moveView(XwidgetView view, int x, int y) {
		// Views not hosted in a window are ignored. Marking the view as moved lets its next click
		// be treated as the end of a drag.
		if (view.getLayoutParams() instanceof WindowManager.LayoutParams) {
			WindowManager.LayoutParams lp = (WindowManager.LayoutParams) view
					.getLayoutParams();
			lp.x = x;
			lp.y = y;
			windowManager.updateViewLayout(view, lp);
			view.setMoved(true);
		}

	}

	public synchronized void addOverlay(String packageName, String skinFolder) {
		int id = allocateId();

		XwidgetView i = new XwidgetView(context, id, skinFolder,
				packageName);

		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();

		lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;

		// With top-left gravity, lp.x and lp.y are screen offsets, which is what DragTouchListener
		// adds its finger offsets to.
		lp.gravity = Gravity.LEFT | Gravity.TOP;

		lp.format = PixelFormat.RGBA_8888;

		lp.flags = WindowManager.LayoutParams.FLAG_FULLSCREEN
				| WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
				| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
				| WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		
		lp.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
		
		i.setOnTouchListener(touchListener);
		windowManager.addView(i, lp);
		
		// The view goes into the map only after addView succeeds, so removeOverlay never sees a
		// view without a window.
		views.put(id, i);

		WidgetManager.getDefaultInstance().putWidget(id, i.getXwidget());

		i.setOnLongClickListener(new LongClickRemover(this));
		// Loading starts last, once the widget is registered and the window exists to be
		// invalidated.
		i.startLoading();

	}

	public WindowManager.LayoutParams getLayoutParams(View view) {
		return view.getLayoutParams() instanceof WindowManager.LayoutParams ? (WindowManager.LayoutParams) view
				.getLayoutParams() : null;
	}
}

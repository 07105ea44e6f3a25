/*
 * Builds a pop-up menu for one widget, found by the app widget id in the launching intent. The
 * widget's pending elements come first with orders from 2000 up, then a separator, then fixed
 * actions with orders 1, 2, 3 and 999, and a click is routed by that order. The finishOnStop flag
 * makes the activity finish itself when stopped. The paths that leave on purpose either clear that
 * flag or call finish directly.
 */
package com.veldavel.xsprite_pro;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.veldavel.xsprite_pro.app.AbstractWidget;
import com.veldavel.xsprite_pro.app.WidgetManager;
import com.veldavel.xsprite_pro.app.WidgetOverlayManager;
import com.veldavel.xsprite_pro.editor.EditorController;

import java.util.ArrayList;

public class XWMenuActivity extends Activity {

	AbstractWidget widget;
	private MenuAdapter menuAdapter;
	ListView menuListView;
	ArrayList menuItems;

	/**
	 * Counts entries captioned "-" plus the separator added after the widget items; when it is
	 * non-zero, a layout listener is attached to the list.
	 */
	int separatorCount = 0;

	private Context appContext;

	private WidgetManager widgetManager;

	private int appWidgetId;
	/**
	 * While true, onStop closes the activity, so the menu does not stay behind after the user
	 * leaves it.
	 */
	boolean finishOnStop = true;
	private String widgetPath = null;

	public void close() {
		finish();
	}

	protected void onMenuItemClick(ListView l, View v, int position, long id) {
		MenuItem2 mi = (MenuItem2) this.menuAdapter.getItem(position);
		if (mi == null)
			return;

		// The order set in onCreate picks the action: fixed actions use 1, 2, 3 or 999, and widget
		// items use 2000 plus their index.
		int order = mi.getOrder();

		if (order == 999) {
			WidgetOverlayManager.getInstance().addOverlay(widget.getPackageName2(), widget.getId());
			finish();
		} else if (order == 2) {
			EditorController.openEditor(this, widgetPath);
			finish();
			return;
		} else if (order == 3) {
			finishOnStop = false;
			Intent intent = new Intent(this, WidgetPreference.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
			intent.setData(Uri.withAppendedPath(Uri.parse("URI_SCHEME://widget/id/"), String.valueOf(appWidgetId)));
			intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
			startActivity(intent);

			overridePendingTransition(R.anim.slide_to_left, R.anim.fade_out);

			finish();

			return;
		} else if (order == 1) {
			finishOnStop = false;
			Intent intent = new Intent(this, XWConfigActivity.class);
			// FLAG_ACTIVITY_CLEAR_TASK exists only from API 11, so older systems start the config
			// activity without it.
			if (Build.VERSION.SDK_INT >= 11)
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
			intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, this.appWidgetId);
			intent.putExtra("selectWidget", true);
			startActivity(intent);

			overridePendingTransition(android.R.anim.slide_in_left, R.anim.fade_out);
			
			finish();
			return;

		} else {
			// widget-defined items are numbered from 2000; anything below is ignored
			order -= 2000;
			// For example, the item built from pending element 3 has order 2003, which gives index
			// 3; the separator, with order 0, gives -2000 and does nothing.
			if (order < 0)
				return;
			AbstractWidget w = widgetManager.getWidget(appWidgetId);
			// The index is checked against the widget's element list as fetched now. Only an item
			// with a non-empty onClick command is run; otherwise the method returns and the menu
			// stays open.
			if (w != null && order < w.getPendingElements().size()) {
				com.veldavel.xsprite_pro.render.MenuItem2 menuItem = (com.veldavel.xsprite_pro.render.MenuItem2) w.getPendingElements().get(order);
				if (menuItem == null)
					return;
				String cmd = menuItem.getOnClick();
				if (cmd != null && !"".equals(cmd)) {
					XWLib.applyCommand(w, menuItem.getCore(), cmd);
				} else
					return;
			} else
				return;
		}

		// This is reached after the overlay action or a widget command, and it clears the flag
		// before closing, as the other leaving paths do.
		finishOnStop = false;
		close();

	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		Rect dialogBounds = new Rect();
		getWindow().getDecorView().getHitRect(dialogBounds);
		if (!dialogBounds.contains((int) ev.getX(), (int) ev.getY())) {
			finishOnStop = false;
			close();
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		
			this.getWindow().addFlags(0x00480000);
		

		this.widgetManager = WidgetManager.getInstance(this.getApplicationContext());
		this.appContext = this.getApplicationContext();
		
		// With no extra, the id is -1; even if a widget were found for it, the appWidgetId > 0
		// test below leaves out the fixed actions.
		appWidgetId = getIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1);
		
		widget = widgetManager.getWidget(appWidgetId);
		if (widget == null) {
			Toast.makeText(this, "bad appWidgetId:" + appWidgetId, Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		// The widget's id string is the path later handed to the editor.
		widgetPath = widget.getId();

		setContentView(R.layout.xwmenuactivity);

		setTitle(widget.getName());


		findViewById(R.id.layoutroot).setOnClickListener(new MenuCloseListener(this));

		menuListView = (ListView) findViewById(R.id.menulistview);
		this.menuListView.setDivider(null);

		this.menuItems = new ArrayList();

		if (widget != null) {
			separatorCount = 0;
			// Each pending element is read as a render.MenuItem2, its caption is translated for
			// display, and its index becomes the order 2000 + i.
			for (int i = 0; i < widget.getPendingElements().size(); i++) {
				if ("-".equals(((com.veldavel.xsprite_pro.render.MenuItem2) widget.getPendingElements().get(i)).getCaption()))
					separatorCount++;
				menuItems.add(new MenuItem2(XWLib.translateMenuLabel(((com.veldavel.xsprite_pro.render.MenuItem2) widget.getPendingElements().get(i)).getCaption()), 2000 + i));
			}
			// A separator with order 0 is added only when widget items exist, and it counts toward
			// separatorCount.
			if (widget.getPendingElements().size() > 0) {
				menuItems.add(new MenuItem2("-", 0));
				separatorCount++;
			}

			if (appWidgetId > 0) {

				menuItems.add(new MenuItem2(this.getResources().getString(R.string.SelectWidget), 1));
				// The edit item appears only when widgetPath is set.
				if (widgetPath != null) {
					menuItems.add(new MenuItem2(this.getResources().getString(R.string.item_edit), 2));
				}
				menuItems.add(new MenuItem2(this.getResources().getString(R.string.action_settings), 3));
				menuItems.add(new MenuItem2(this.getResources().getString(R.string.open_float_window), 999));

			}
		}

		menuAdapter = new MenuAdapter(this);
		menuAdapter.setItems(menuItems);

		menuListView.setAdapter(menuAdapter);
		menuListView.setOnItemClickListener(new MenuItemClickListener(this));
		if (separatorCount > 0)
			menuListView.getViewTreeObserver().addOnGlobalLayoutListener(new MenuLayoutListener(this));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			finishOnStop = false;
			close();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}


	@Override
	protected void onStop() {
		// If no path cleared the flag, being stopped (for example by pressing Home) finishes the
		// menu.
		if (finishOnStop) {
			close();
		}
		super.onStop();
	}
}

/*
 * Owns the long-lived broadcast receiver and fills WidgetManager. loadWidget reads one id's prefs,
 * replaces any old widget under that id and reloads it. onStartCommand loads the widgets missing
 * for the provider's bound ids and then asks all widgets to update. The receiver is registered in
 * onCreate and unregistered in onDestroy.
 */
package com.veldavel.xsprite_pro;

import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.IBinder;

import com.veldavel.xsprite_pro.app.BitmapWidget;
import com.veldavel.xsprite_pro.app.WidgetManager;

/**
 * Started with the app, after a restart alarm and when the user unlocks the screen: builds the
 * widget of every bound app-widget id that has none yet and asks the cores of every registered
 * widget to update. It also registers WidgetBroadcastReceiver, since screen, time tick, battery
 * and connectivity broadcasts reach only a receiver registered at run time.
 */
public class XWidgetService extends Service {

	/**
	 * Registered with both filters in onCreate; a single unregisterReceiver in onDestroy removes
	 * both registrations.
	 */
	WidgetBroadcastReceiver receiver;

	/**
	 * Builds the widget for appWidgetId from its prefs file "widget<id>" (folderName, packageName,
	 * and the size XWidgetClickReceiver stored) and starts loading it. Any earlier widget of the id
	 * is released first. An id without a folder is left alone.
	 */
	public static void loadWidget(Context context, int appWidgetId) {
		String prefs = "widget" + appWidgetId;
		String folderName = XWLib.readStringPref(prefs, context, "folderName", null);
		// A null or empty folderName means no skin is stored for the id, so nothing is removed or
		// built.
		if (folderName == null || "".equals(folderName))
			return;
		WidgetManager manager = WidgetManager.getInstance(context);
		// Removing before building means a reload never leaves two widgets under one id.
		manager.removeWidget(appWidgetId);

		BitmapWidget widget = new BitmapWidget(context, folderName, appWidgetId);
		widget.setContextPackage(XWLib.readStringPref(prefs, context, "packageName", null));
		// 0 means no size is stored; the defaults and the interactive flag are then left as
		// BitmapWidget sets them.
		int boundWidth = XWLib.readIntPref(prefs, context, "boundWidth", 0);
		int boundHeight = XWLib.readIntPref(prefs, context, "boundHeight", 0);
		if (boundWidth > 0 && boundHeight > 0) {
			// same order as BitmapWidget.onResize
			widget.setDefaultHeight(boundWidth);
			widget.setDefaultWidth(boundHeight);
			widget.setInteractive(XWLib.readBooleanPref(prefs, context, "isHotspotsInited", false));
		}
		// Registered before reload, so getWidget finds the widget while it is still loading.
		manager.putWidget(appWidgetId, widget);
		widget.reload();
	}

	@Override
	public void onCreate() {
		super.onCreate();
		receiver = new WidgetBroadcastReceiver();
		IntentFilter filter = new IntentFilter();
		// Screen, unlock, battery, power, time and connectivity actions all go to the same
		// receiver.
		filter.addAction(Intent.ACTION_SCREEN_ON);
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		filter.addAction(Intent.ACTION_USER_PRESENT);
		filter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
		filter.addAction(Intent.ACTION_BATTERY_CHANGED);
		filter.addAction(Intent.ACTION_POWER_CONNECTED);
		filter.addAction(Intent.ACTION_POWER_DISCONNECTED);
		filter.addAction(Intent.ACTION_TIME_TICK);
		filter.addAction(Intent.ACTION_TIME_CHANGED);
		filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
		filter.addAction(Intent.ACTION_DATE_CHANGED);
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		// The app's own actions to reload a widget and refresh the widget list.
		filter.addAction("com.veldavel.xsprite_pro.reloadWidget");
		filter.addAction("com.veldavel.xsprite_pro.refreshwidgetlist");
		registerReceiver(receiver, filter);
		// package broadcasts carry a package: data uri and match only a filter with that scheme
		IntentFilter packageFilter = new IntentFilter();
		packageFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
		packageFilter.addAction(Intent.ACTION_PACKAGE_CHANGED);
		packageFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
		packageFilter.addAction(Intent.ACTION_PACKAGE_REPLACED);
		packageFilter.addDataScheme("package");
		registerReceiver(receiver, packageFilter);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		WidgetManager manager = WidgetManager.getInstance(getApplicationContext());
		// Only ids bound to this provider are scanned. An id already in the manager is kept as it
		// is, so a repeated start does not rebuild existing widgets.
		int[] ids = AppWidgetManager.getInstance(this).getAppWidgetIds(
				new ComponentName(this, XWidgetProvider.class));
		for (int i = 0; i < ids.length; i++) {
			if (manager.getWidget(ids[i]) == null)
				loadWidget(getApplicationContext(), ids[i]);
		}
		// Runs on every start, even when nothing new was loaded.
		manager.updateWidgets(this);
		// Asks the system to recreate the service after it is killed. The intent may then be null,
		// and this method never reads it.
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Offers no binding; the service is only started.
		return null;
	}
}

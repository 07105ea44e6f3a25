/*
 * Reacts to system and app broadcasts to keep widgets current. Screen on and off toggle
 * XWLib.isPendingRestart, battery and power events update BatteryCore, time events redraw all
 * cores, package changes reload widgets that declare the widget meta-data key, and app actions
 * refresh widget lists. Each onReceive stores its context, intent and action in fields for the
 * private handlers, so those handlers only work when called from within onReceive. From screen off
 * until screen on, redraws are skipped, but new battery values are still recorded.
 */
package com.veldavel.xsprite_pro;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.veldavel.xsprite_pro.app.LocalWidgets;
import com.veldavel.xsprite_pro.app.WidgetManager;
import com.veldavel.xsprite_pro.core.BaseCore;

public class WidgetBroadcastReceiver extends BroadcastReceiver {
	/**
	 * The application context, intent and action of the broadcast being handled are set at the
	 * start of onReceive and cleared only at the end of its fallback branch when no restart is
	 * pending.
	 */
	private Context appContext;
	private Intent intent;

	String action = "";

	private void onScreenOn() {
		XWLib.isPendingRestart = false;
		Log.i("xwidget", "XWidgetReceiver SCREEN_ON");

		WidgetManager.getInstance(appContext.getApplicationContext()).updateWidgets(appContext);

	}

	private void onScreenOff() {
		XWLib.isPendingRestart = true;
		XWLib.startTime = System.currentTimeMillis();
		Log.i("xwidget", "XWidgetReceiver SCREEN_OFF");
		if (XWLib.isPendingRestart && XWLib.pendingIntent == null) {
			if (XWLib.isDirty) {

			}
		}

	}

	private void onCloseSystemDialogs() {
		XWLib.refreshHomePackages();
	}

	private void onBatteryChanged() {
		boolean status;
		// A missing level extra defaults to the stored percent, so it reads as no change.
		int newBatteryPercent = intent.getIntExtra(
				BatteryManager.EXTRA_LEVEL,
				com.veldavel.xsprite_pro.core.BatteryCore.percent);

		// While enabled2 is set, this one broadcast also reads the charging status and clears the
		// flag, so later broadcasts compare the level only; a full battery counts as charging and
		// sets offline to true.
		if (com.veldavel.xsprite_pro.core.BatteryCore.enabled2) {
			com.veldavel.xsprite_pro.core.BatteryCore.enabled2 = false;

			int status_i = intent.getIntExtra(BatteryManager.EXTRA_STATUS,
					BatteryManager.BATTERY_STATUS_UNKNOWN);
			status = status_i == BatteryManager.BATTERY_STATUS_CHARGING
					|| status_i == BatteryManager.BATTERY_STATUS_FULL;
			if (com.veldavel.xsprite_pro.core.BatteryCore.percent != newBatteryPercent
					|| com.veldavel.xsprite_pro.core.BatteryCore.offline != status) {
				com.veldavel.xsprite_pro.core.BatteryCore.percent = newBatteryPercent;
				com.veldavel.xsprite_pro.core.BatteryCore.offline = status;

				if (!XWLib.isPendingRestart) {
					com.veldavel.xsprite_pro.core.BatteryCore.updateAll2();
				}
			}
		} else {
			if (com.veldavel.xsprite_pro.core.BatteryCore.percent != newBatteryPercent) {
				com.veldavel.xsprite_pro.core.BatteryCore.percent = newBatteryPercent;

				if (!XWLib.isPendingRestart) {
					// update view
					com.veldavel.xsprite_pro.core.BatteryCore.updateAll2();
				}
			}

		}
	}

	private void onPowerConnectionChanged() {
		// A connected event gives true and a disconnected event gives false; nothing is redrawn
		// unless the value differs from the stored one.
		boolean status = android.content.Intent.ACTION_POWER_CONNECTED
				.equals(action);

		if (com.veldavel.xsprite_pro.core.BatteryCore.offline != status) {
			com.veldavel.xsprite_pro.core.BatteryCore.offline = status;

			if (!XWLib.isPendingRestart) {
				com.veldavel.xsprite_pro.core.BatteryCore.updateAll2();
			}
		}

	}

	private void showWidgetUpdateToast() {
		String folderName = (String) intent
				.getStringExtra("folderName");
		// A missing or empty folderName shows nothing; otherwise the toast says updated when
		// refreshWidgetsByName refreshed at least one widget, and received when it found none.
		if (folderName != null && !"".equals(folderName)) {
			if (WidgetManager.getInstance(
					appContext.getApplicationContext()).refreshWidgetsByName(
					folderName) > 0) {
				Toast.makeText(
						appContext,
						appContext.getString(R.string.Widget) + " \""
								+ folderName + "\" "
								+ appContext.getString(R.string.hadupdated),
						Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(
						appContext,
						appContext.getString(R.string.Widget) + " \""
								+ folderName + "\" "
								+ appContext.getString(R.string.hadreceived),
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (context == null) {
			return;
		}
		// The application context is stored before the intent check, so it stays set when a null
		// intent or action returns early.
		appContext = context.getApplicationContext();
		this.intent = intent;
		if (intent == null) {
			return;
		}
		action = intent.getAction();
		if (action == null) {
			return;
		}
        
		Log.i("xwidget", "XWidgetReceiver = " + action + "----------------------------------------");

		if (Intent.ACTION_SCREEN_ON.equals(action)) {
			this.onScreenOn();
		} else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
			this.onScreenOff();
		} else if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(action)) {
			this.onCloseSystemDialogs();
		} else if (Intent.ACTION_BATTERY_CHANGED.equals(action)) {
			this.onBatteryChanged();
		} else if (Intent.ACTION_POWER_CONNECTED.equals(action)) {
			this.onPowerConnectionChanged();
		} else if (Intent.ACTION_POWER_DISCONNECTED.equals(action)) {
			this.onPowerConnectionChanged();
		} else if ("com.veldavel.xsprite_pro.restartapp".equals(action)) {
			// restart requests need no handling here
		} else if ("com.veldavel.xsprite_pro.delay_check_restartapp".equals(action)) {
			// restart requests need no handling here
		} else if ("com.veldavel.xsprite_pro.reloadWidget".equalsIgnoreCase(action)) {
			// widget update
			this.showWidgetUpdateToast();
			LocalWidgets.clearCacheAsync(null);

		} else if ("com.veldavel.xsprite_pro.refreshwidgetlist".equalsIgnoreCase(action)) {
			XWLib.startBackgroundTask();
			LocalWidgets.clearCacheAsync(null);
		} else {
			// package
			if (!Intent.ACTION_TIME_TICK.equalsIgnoreCase(action)
					&& (action.equals(Intent.ACTION_PACKAGE_ADDED)
					|| action.equals(Intent.ACTION_PACKAGE_CHANGED)
					|| action.equals(Intent.ACTION_PACKAGE_REMOVED)
					|| action.equals(Intent.ACTION_PACKAGE_REPLACED))) {
				// For package broadcasts the data URI carries the package name after the scheme:
				// package:some.app gives some.app.
				String pkg = intent.getData() == null ? null : intent.getData().getSchemeSpecificPart();
				Log.d("XWidgetReceiver", "package =" + pkg);
				XWLib.showToast("update package widget:"+pkg);
				if (pkg != null) {
					try {
						PackageManager manager = context.getPackageManager();
						// Only packages whose meta-data contains the widget key are reloaded; a
						// package that cannot be looked up, such as one already uninstalled,
						// throws and is skipped.
						ApplicationInfo appInfo = manager.getApplicationInfo(pkg, 0);

						Bundle bundle = appInfo.metaData;
						if(bundle!=null){
							if(bundle.containsKey("com.veldavel.xsprite_pro.widget")){
								// it is a widget, just reload it
								WidgetManager.getDefaultInstance().reloadWidgetsByName(pkg);
							}
						}
						
					} catch (PackageManager.NameNotFoundException e) {

					}
				}
			}
			// Time, connectivity and unlock events are handled only while no restart is pending.
			if (!XWLib.isPendingRestart) {
				if (Intent.ACTION_TIME_TICK.equals(action)
						|| Intent.ACTION_TIME_CHANGED.equals(action)
						|| Intent.ACTION_TIMEZONE_CHANGED.equals(action)
						|| Intent.ACTION_DATE_CHANGED.equals(action)) {
					BaseCore.updateAll();
				} else if (ConnectivityManager.CONNECTIVITY_ACTION
						.equals(action)) {
					ConnectivityManager conManager = (ConnectivityManager) context
							.getSystemService(Context.CONNECTIVITY_SERVICE);
					NetworkInfo netInfo = conManager.getActiveNetworkInfo();
					// A connectivity broadcast that arrives while isDebugFlag is false only sets
					// the flag; later ones with an available network update the widgets by type.
					if (netInfo != null && netInfo.isAvailable()) {
						if (XWLib.isDebugFlag) {
							WidgetManager.getInstance(
									context.getApplicationContext()).updateWidgetsOfType(context);
						}
					}
					XWLib.isDebugFlag = true;
				} else if (Intent.ACTION_USER_PRESENT.equals(action)) {
					Intent svc = new Intent(context, XWidgetService.class);
					context.startService(svc);
				} else if ("android.provider.Telephony.SMS_RECEIVED"
						.equals(action)) {
					// incoming SMS needs no handling
				}

				appContext = null;
				this.intent = null;
				this.action = null;
			}

		}
	}
}

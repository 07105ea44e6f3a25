/*
 * Handles click broadcasts for home-screen widgets. A bgClick intent updates the widget's size
 * from the intent's source bounds and runs its click action. Any other intent with a positive
 * index is a hotspot click, and its onClick command is applied through XWLib.
 */
package com.veldavel.xsprite_pro;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.veldavel.xsprite_pro.app.AbstractWidget;
import com.veldavel.xsprite_pro.app.WidgetManager;

public class XWidgetClickReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (context == null || intent == null) {
			return;
		}

		if (intent.getBooleanExtra("bgClick", false)) {
			int appWidgetId = intent.getIntExtra("appWidgetId", 0);
			// Missing ids default to 0 and are ignored, as are negative ones.
			if (appWidgetId > 0) {
				AbstractWidget w = WidgetManager.getInstance(context.getApplicationContext()).getWidget(appWidgetId);
				if (w != null) {
					if (w.getOverlays().size() > 0 && intent.getSourceBounds() != null) {
						int bounWidth = Math.abs(intent.getSourceBounds().width());
						int bounHeight = Math.abs(intent.getSourceBounds().height());
						
						// defaultHeight holds the bounds width and defaultWidth the height. The
						// check uses the same pairing, so onResize only runs when the size has
						// changed.
						if (w.getDefaultHeight() != bounWidth || w.getDefaultWidth() != bounHeight) {
							w.setDefaultHeight(bounWidth);
							w.setDefaultWidth(bounHeight);
							w.setIntSetting("boundWidth", bounWidth);
							w.setIntSetting("boundHeight", bounHeight);
							w.setInteractive(true);
							w.setBooleanSetting("isHotspotsInited", true);
							w.onResize(bounWidth, bounHeight);
						}
					}
					
					if (!XWLib.isDisableWidgetMenu) {
						w.runOnClick();
					}
				}
			}
		} else {
			int index = intent.getIntExtra("index", 0);
			if (index > 0) {
				int appWidgetId = intent.getIntExtra("appWidgetId", 0);
				if (appWidgetId > 0) {
					String onClick = intent.getStringExtra("onClick");
					if (onClick != null && !"".equals(onClick)) {
						// Hotspot clicks look the widget up in XWLib.appSettings rather than
						// WidgetManager, and pass the core extra along with the command.
						AbstractWidget w = XWLib.appSettings.getWidget(appWidgetId);
						if (w != null) {
							String coreOfHotSpot = intent.getStringExtra("core");
							XWLib.applyCommand(w, coreOfHotSpot, onClick);
						}
					}
				}
			}
		}
	}
}

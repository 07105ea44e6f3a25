/*
 * Checks for the app's own XWAction before the AppWidgetProvider base sees the broadcast, so that
 * action never reaches the base class. Other broadcasts go to the base, which dispatches them to
 * onUpdate and onDeleted. An update only starts the service, and a delete drops each id's widget
 * from WidgetManager.
 */
package com.veldavel.xsprite_pro;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;

import com.veldavel.xsprite_pro.app.WidgetManager;

/**
 * The home-screen widget (xml/xwidget_provider). XWConfigActivity sends it XWAction with
 * NEED_UPDATE_WIDGET once an id has its skin; XWidgetService builds and updates the widgets.
 */
public class XWidgetProvider extends AppWidgetProvider {

	@Override
	public void onReceive(Context context, Intent intent) {
		if ("com.veldavel.xsprite_pro.XWAction".equals(intent.getAction())) {
			// Without the flag the action is still consumed. A missing id extra gives id 0.
			if (intent.getBooleanExtra("com.veldavel.xsprite_pro.NEED_UPDATE_WIDGET", false))
				XWidgetService.loadWidget(context.getApplicationContext(),
						intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0));
			// The return keeps the custom action away from the base class.
			return;
		}
		super.onReceive(context, intent);
	}

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		// the service builds the widgets of ids that have none yet
		context.startService(new Intent(context, XWidgetService.class));
	}

	@Override
	public void onDeleted(Context context, int[] appWidgetIds) {
		for (int i = 0; i < appWidgetIds.length; i++)
			WidgetManager.getInstance(context.getApplicationContext()).removeWidget(appWidgetIds[i]);
	}
}

/*
 * Base for the weather screens. onCreate works out which widget and which named core the screen
 * acts on from the launching intent's "appWidgetId" and "core" extras. The activity finishes
 * itself whenever it stops, unless finishOnStop has been cleared first.
 */
package com.veldavel.xsprite_pro;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.veldavel.xsprite_pro.app.AbstractWidget;
import com.veldavel.xsprite_pro.app.WidgetManager;
import com.veldavel.xsprite_pro.core.BaseCore;

public class BaseWeatherActivity extends LibraryInitActivity {
    public int appWidgetId;
    public com.veldavel.xsprite_pro.core.BaseCore core;
    public String coreName;
    public boolean finishOnStop;
    public com.veldavel.xsprite_pro.app.AbstractWidget widgetInfo;
    protected com.veldavel.xsprite_pro.app.WidgetManager preferences;

    public BaseWeatherActivity() {
        this.coreName = "";
        this.appWidgetId = 0;
        this.finishOnStop = true;
    }

    public BaseCore getCore() {
        return this.core;
    }

    public AbstractWidget getWidgetInfo() {
        return this.widgetInfo;
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // A missing extra gives null here, which replaces the empty default.
        this.coreName = intent.getStringExtra("core");
        this.preferences = WidgetManager.getInstance(getApplicationContext());
        this.appWidgetId = intent.getIntExtra("appWidgetId", 0);
        this.widgetInfo = this.preferences.getWidget(this.appWidgetId);
        // With no widget for the id, core stays null and getCore returns null, so callers must
        // check it.
        if (this.widgetInfo != null) {
            this.core = this.widgetInfo.findCore(this.coreName);
        }
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Key code 4 is the back key and action 0 is key-down; clearing finishOnStop before
        // finishing makes onStop skip its own finish.
        if (keyCode == 4 && event.getAction() == 0) {
            this.finishOnStop = false;
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    protected void onStop() {
        super.onStop();
        // Leaving the screen for anything else, such as going home, closes it; code that launches
        // child screens clears the flag first.
        if (this.finishOnStop) {
            finish();
        }
    }
}

/*
 * Full-screen activity shown over the lock screen. onCreate sets window flags to show when locked
 * and to dismiss the keyguard, drops the title bar, sets the layout and then requests low-profile
 * system UI. Setting the layout triggers onContentChanged, which paints the current wallpaper
 * behind the root view.
 */
package com.veldavel.xsprite_pro.locker;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.WallpaperManager;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.veldavel.xsprite_pro.R;

public class XLockerActivity extends Activity {

    @SuppressLint("NewApi")
    public static void setImmersiveMode(Window window) {
    	if(Build.VERSION.SDK_INT >= 14) {
			WindowManager.LayoutParams attrs = window.getAttributes();
			// Low profile dims the system bars instead of hiding them.
			attrs.systemUiVisibility = View.SYSTEM_UI_FLAG_LOW_PROFILE;
			window.setAttributes(attrs);
		}
    }
    
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onContentChanged() {
        // The layout must contain a view with id root, otherwise this throws NullPointerException.
        View rootView = findViewById(R.id.root);
        Drawable wallpaper = WallpaperManager.getInstance(this).getDrawable();
        rootView.setBackgroundDrawable(wallpaper);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        // requestFeature must run before setContentView, because the platform rejects it
        // afterwards.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_xlocker);
        setImmersiveMode(getWindow());
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return false;
    }

}

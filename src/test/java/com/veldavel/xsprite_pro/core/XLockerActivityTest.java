/*
 * Sets a 4 by 4 magenta wallpaper, builds XLockerActivity with WallpaperShadow in place, and
 * checks that the root view's background shows the wallpaper and that the window has the
 * show-when-locked flag.
 */
package com.veldavel.xsprite_pro.core;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.WindowManager;

import com.veldavel.xsprite_pro.R;
import com.veldavel.xsprite_pro.locker.XLockerActivity;
import com.veldavel.xsprite_pro.render.SkinEngineTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = SkinEngineTest.App.class, shadows = WallpaperShadow.class)
public class XLockerActivityTest {

    @Test
    public void lockerShowsTheWallpaperOverTheKeyguard() throws Exception {
        Bitmap wallpaper = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        wallpaper.eraseColor(Color.MAGENTA);
        // The wallpaper is set before the activity is built, because the background must already
        // be there right after setup.
        WallpaperManager.getInstance(RuntimeEnvironment.getApplication()).setBitmap(wallpaper);

        XLockerActivity locker = Robolectric.buildActivity(XLockerActivity.class).setup().get();
        BitmapDrawable shown = (BitmapDrawable) locker.findViewById(R.id.root).getBackground();
        // The bitmap is filled with one color, so any pixel works; (1, 1) lies inside the 4 by 4
        // bitmap.
        assertEquals(Color.MAGENTA, shown.getBitmap().getPixel(1, 1));
        // Masking with the flag checks only that bit, whatever other window flags are set.
        assertEquals(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED,
                locker.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
    }
}

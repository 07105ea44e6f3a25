/*
 * Listed in a test's Config shadows, it gives WallpaperManager a getDrawable that returns the
 * bitmap a test set with setBitmap, wrapped in a BitmapDrawable.
 */
package com.veldavel.xsprite_pro.core;

import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWallpaperManager;

/**
 * The device's wallpaper: Robolectric keeps the bitmap a test sets but its getDrawable() does not
 * return it, so this shadow does.
 */
@Implements(WallpaperManager.class)
public class WallpaperShadow extends ShadowWallpaperManager {
    @Implementation
    protected Drawable getDrawable() {
        // Reads the system wallpaper only; with none set, getDrawable returns null.
        Bitmap bitmap = getBitmap(WallpaperManager.FLAG_SYSTEM);
        return bitmap == null ? null : new BitmapDrawable(bitmap);
    }
}

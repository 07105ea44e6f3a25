/*
 * Supplies a widget preview thumbnail to ImageLoader. getBitmap takes it from XWLib.imageCache by
 * path, or decodes the file through IconStreamSource scaled to 128 by 128 and caches it.
 * displayBitmap then shows the result through the owning LocalWidgetAdapter.
 */
package com.veldavel.xsprite_pro.widgetlist;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.veldavel.xsprite_pro.R;
import com.veldavel.xsprite_pro.XWLib;
import com.veldavel.xsprite_pro.util.BitmapUtil;
import com.veldavel.xsprite_pro.util.ThumbnailSource;

class IconLoadCallback implements ThumbnailSource {
    final LocalWidgetAdapter adapter;
    private final String path;
    private final ImageView view;

    IconLoadCallback(LocalWidgetAdapter localWidgetAdapter, String s, ImageView imageView) {
        adapter = localWidgetAdapter;
        path = s;
        view = imageView;
    }

    @Override
    public Bitmap getBitmap() {
        Bitmap bitmap = (Bitmap) XWLib.imageCache.get(path);
        if (bitmap == null) {
            bitmap = BitmapUtil.decodeScaled(new IconStreamSource(this, path), 128, 128);
            if (bitmap != null)
                XWLib.imageCache.put(path, bitmap);
        }
        return bitmap;
    }

    @Override
    public void displayBitmap(ImageView imageView, Bitmap bitmap) {
        // A missing bitmap puts the unknown-icon resource on the passed view, while a real bitmap
        // goes to the view captured at construction.
        if (bitmap == null)
            imageView.setImageResource(R.drawable.unknown_icon);
        else {
            adapter.setIconBitmap(view, bitmap);
        }
    }
}

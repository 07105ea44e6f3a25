package com.veldavel.xsprite_pro.util;

import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.util.LruCache;

/**
 * Cache of bitmaps keyed by Uri. {@link android.graphics.Bitmap}s
 * recorded in this cache are sized according to their decoded row length multiplied
 * by the height in bytes.
 */
class BitmapSizeCache extends LruCache<Uri, Bitmap> {

    /**
     * Create an LRU bitmap cache consisting of maximum of the specified bytes of memory. The size is enforced according to
     * {@link android.graphics.Bitmap#getRowBytes()} multiplied by {@link android.graphics.Bitmap#getHeight()}.
     */
    BitmapSizeCache(int maxBytes) {
        // maxBytes caps the total of sizeOf values, so the limit is a byte budget rather than an
        // entry count.
        super(maxBytes);
    }

    /** Returns bitmap decoded row length * height. */
    protected int sizeOfBitmap(Uri key, Bitmap bitmap) {
        // Row bytes include any row padding; a 100x50 ARGB_8888 bitmap counts 400 * 50 = 20,000
        // bytes.
        return bitmap.getRowBytes() * bitmap.getHeight();
    }

    @Override
    protected int sizeOf(Uri key, Bitmap value) {
        return sizeOfBitmap(key, value);
    }
}

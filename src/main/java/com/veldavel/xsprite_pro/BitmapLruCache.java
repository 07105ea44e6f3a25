/*
 * LRU bitmap cache keyed by string, whose size budget is counted in bytes rather than in number of
 * entries.
 */
package com.veldavel.xsprite_pro;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

class BitmapLruCache extends LruCache<String, Bitmap> {
    final XWLib lib;
    BitmapLruCache(XWLib lib, int maxSize) {
        super(maxSize);
        this.lib = lib;
    }
    @Override
    protected int sizeOf(String key, Bitmap value) {
        // Bytes per row times row count, e.g. a bitmap 50 rows high with 400-byte rows weighs
        // 20000.
        return value.getRowBytes() * value.getHeight();
    };
    @Override
    protected void entryRemoved(boolean evicted, String key, Bitmap oldValue, Bitmap newValue) {
        // nothing to do
        super.entryRemoved(evicted, key, oldValue, newValue);
    }
}

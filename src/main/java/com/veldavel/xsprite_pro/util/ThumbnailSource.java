package com.veldavel.xsprite_pro.util;

import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * ImageLoadTask calls getBitmap on a worker thread, then calls displayBitmap with the result on
 * the UI thread.
 */
public interface ThumbnailSource {
	Bitmap getBitmap();

	void displayBitmap(ImageView imageView, Bitmap bitmap);
}

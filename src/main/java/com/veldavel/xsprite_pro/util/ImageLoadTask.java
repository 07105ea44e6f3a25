/*
 * Asks a ThumbnailSource for a bitmap on a background thread, then passes the result and the
 * target ImageView back to the source's displayBitmap on the UI thread. When the task finishes, or
 * is cancelled, it removes the view's entry from ImageLoader.pendingTasks.
 */
package com.veldavel.xsprite_pro.util;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.File;

class ImageLoadTask extends AsyncTask {

	private final ImageView imageView;

	private final ThumbnailSource loader;

	ImageLoadTask(ThumbnailSource loader, ImageView view) {
		this.loader = loader;
		this.imageView = view;
	}
	
	protected Bitmap loadBitmap(File... files) {
		return loader.getBitmap();
	}

	protected void showBitmap(Bitmap bitmap) {
		loader.displayBitmap(imageView, bitmap);
		ImageLoader.pendingTasks.remove(imageView);
	}
	
	@Override
	protected Object doInBackground(Object... params) {
		return loadBitmap((File[]) params);
	}

	@Override
	protected void onCancelled() {
		ImageLoader.pendingTasks.remove(imageView);
	}

	@Override
	protected void onPostExecute(Object result) {
		showBitmap((Bitmap) result);
	}

	@Override
	protected void onPreExecute() {
	}
}

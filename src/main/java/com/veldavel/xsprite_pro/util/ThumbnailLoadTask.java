/*
 * Loads a file's icon bitmap through XWLib on a background thread. Before the task starts, an
 * ".apk" file gets the android placeholder. A null result falls back to the generic file drawable.
 * When the task finishes or is cancelled, it removes the view from ImageLoader.pendingTasks.
 */
package com.veldavel.xsprite_pro.util;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.veldavel.xsprite_pro.R;
import com.veldavel.xsprite_pro.XWLib;

import java.io.File;

class ThumbnailLoadTask extends AsyncTask {

	private final ImageView imageView;

	private final File file;

	ThumbnailLoadTask(File file, ImageView view) {
		this.file = file;
		this.imageView = view;
	}

	protected Bitmap loadThumbnail(File... files) {
		// The bitmap comes from the first argument passed to execute, not from the file field,
		// which is used only for the extension check.
		return XWLib.getInstance().loadIconBitmap(files[0]);
	}

	protected void showThumbnail(Bitmap bitmap) {
		if (bitmap != null) {
			ImageLoader.showBitmap(imageView, bitmap);
		} else {
			imageView.setImageResource(R.drawable.filedialog_file);
		}
		ImageLoader.pendingTasks.remove(imageView);
	}

	@Override
	protected Object doInBackground(Object... params) {
		return loadThumbnail((File[]) params);
	}

	@Override
	protected void onCancelled() {
		ImageLoader.pendingTasks.remove(imageView);
	}

	@Override
	protected void onPostExecute(Object result) {
		showThumbnail((Bitmap) result);
	}

	@Override
	protected void onPreExecute() {
		// 根据文件类型设置图标
		if (".apk".equalsIgnoreCase(FileUtils.getExtension(file))) {
			imageView.setImageResource(R.drawable.android);
		}
	}
}

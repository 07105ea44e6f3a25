/*
 * Puts thumbnails and file icons into ImageViews and tracks one background load per view in
 * pendingTasks. The delayed entry points cancel the view's pending task, then post a Runnable
 * (ImageSourceTask or ImageFileTask) that starts the load later. Each load registers itself in
 * pendingTasks before it executes, so a later cancelLoad can stop it. showFile answers from icons
 * or XWLib.imageCache before it starts a ThumbnailLoadTask.
 */
package com.veldavel.xsprite_pro.util;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.AsyncTask;
import android.os.Environment;
import android.widget.ImageView;

import com.veldavel.xsprite_pro.R;
import com.veldavel.xsprite_pro.XWLib;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class ImageLoader {
	/**
	 * Maps each ImageView to its latest AsyncTask; the entry is replaced when a new load starts
	 * for that view and removed by cancelLoad.
	 */
	static Map pendingTasks = new HashMap();

	public static void cancelLoad(ImageView view) {
		AsyncTask task = (AsyncTask) pendingTasks.get(view);
		if (task != null && task.getStatus() != AsyncTask.Status.FINISHED) {
			task.cancel(true);
		}
		pendingTasks.remove(view);
	}

	/**
	 * Returns early when the view already shows a TransitionDrawable whose second layer holds this
	 * bitmap; otherwise the fade starts from the current drawable, or from the loading placeholder
	 * if the view is empty.
	 */
	public static void showBitmap(ImageView view, Bitmap bmp) {
		Drawable prevDrawable = view.getDrawable();
		if (prevDrawable == null) {
			prevDrawable = view.getResources().getDrawable(R.drawable.loading);
		} else if (prevDrawable instanceof TransitionDrawable) {
			prevDrawable = ((TransitionDrawable) prevDrawable).getDrawable(1);
			if (bmp.equals(((BitmapDrawable) prevDrawable).getBitmap())) {
				return;
			}
		}
		final TransitionDrawable transitionDrawable = new TransitionDrawable(
				new Drawable[] {
						prevDrawable,
						new BitmapDrawable(view.getResources(), bmp) });
		transitionDrawable.setCrossFadeEnabled(true);
		view.setImageBitmap(bmp);
		transitionDrawable.startTransition(800);
	}

	public static void loadDelayed(ImageView view, ThumbnailSource source,
			int delay) {
		cancelLoad(view);
		view.postDelayed(new ImageSourceTask(source, view), delay);
	}

	public static void loadFileDelayed(ImageView view, File file, int delay) {
		cancelLoad(view);
		view.postDelayed(new ImageFileTask(file, view), delay);
	}

	public static void loadInBackground(ThumbnailSource data, ImageView view) {
		ImageLoadTask task = new ImageLoadTask(data, view);
		pendingTasks.put(view, task);
		task.execute(new File[0]);
	}

	public static void showFile(File data, ImageView view) {
		String path = data.getAbsolutePath();
		// The content description holds the path last shown, so asking again for the same file
		// does nothing.
		if (path.equals(view.getContentDescription())) {
			return;
		}
		view.setContentDescription(path);
		if (!data.canRead()) {
			view.setImageResource(R.drawable.unknown_icon);
		} else if (!data.exists()) {
			view.setImageResource(R.drawable.filedialog_file);
		} else if (data.isDirectory()) {
			if (data.equals(Environment.getExternalStorageDirectory())) {
				view.setImageResource(R.drawable.folder_root);
			} else {
				view.setImageResource(R.drawable.folder);
			}
		} else {
			// The cache is checked under the absolute path first, then under the key from
			// FileUtils.cacheKey; only a miss on both starts a background thumbnail load.
			Bitmap bmp1 = (Bitmap) XWLib.imageCache.get(path);
			if (bmp1 == null) {
				String cacheName = FileUtils.cacheKey(data);
				bmp1 = (Bitmap) XWLib.imageCache.get(cacheName);
			}
			if (bmp1 != null) {
				view.setImageBitmap(bmp1);
			} else {
				AsyncTask task = new ThumbnailLoadTask(data, view);
				pendingTasks.put(view, task);
				task.execute(new File[] { data });
			}
		}
	}
}

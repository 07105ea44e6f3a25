/*
 * Deferred step posted by ImageLoader.loadFileDelayed: when the view's delay runs out, it hands
 * the file and view to ImageLoader.showFile.
 */
package com.veldavel.xsprite_pro.util;

import android.widget.ImageView;

import java.io.File;

class ImageFileTask implements Runnable {
	private final File file;
	private final ImageView view;

	ImageFileTask(File file, ImageView view) {
		this.file = file;
		this.view = view;
	}

	@Override
	public void run() {
		ImageLoader.showFile(file, view);
	}
}

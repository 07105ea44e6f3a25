/*
 * Deferred step posted by ImageLoader.loadDelayed: when it runs, it starts the background load for
 * its source and view through ImageLoader.loadInBackground.
 */
package com.veldavel.xsprite_pro.util;

import android.widget.ImageView;

class ImageSourceTask implements Runnable {
	private final ThumbnailSource source;
	private final ImageView view;

	ImageSourceTask(ThumbnailSource source, ImageView view) {
		this.source = source;
		this.view = view;
	}

	@Override
	public void run() {
		ImageLoader.loadInBackground(source, view);
	}
}

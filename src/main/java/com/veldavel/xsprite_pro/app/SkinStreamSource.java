/*
 * Opens a path inside a widget's skin only when asked, through the widget's openStream. It always
 * reports itself available.
 */
package com.veldavel.xsprite_pro.app;

import java.io.InputStream;

import com.veldavel.xsprite_pro.util.StreamSource;

class SkinStreamSource implements StreamSource {
	final AbstractWidget widget;

	private final String path;

	SkinStreamSource(AbstractWidget abstractWidget, String string) {
		widget = abstractWidget;
		path = string;
	}

	@Override
	public InputStream open() {
		return widget.openStream(path);
	}

	@Override
	public boolean isAvailable() {
		return true;
	}
}

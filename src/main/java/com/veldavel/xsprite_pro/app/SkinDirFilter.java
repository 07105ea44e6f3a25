/*
 * Accepts only directories that contain a skin.ini file, which is how installed skin folders are
 * recognised.
 */
package com.veldavel.xsprite_pro.app;

import java.io.File;
import java.io.FileFilter;

class SkinDirFilter implements FileFilter {
	final WidgetManager manager;

	SkinDirFilter(WidgetManager widgetManager) {
		manager = widgetManager;
	}

	@Override
	public boolean accept(File file) {
		return file.isDirectory() && new File(file, "skin.ini").exists();
	}
}

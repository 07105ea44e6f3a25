/*
 * Accepts every file whose isHidden is false, so FileBrowserAdapter's listings skip hidden entries
 * by default.
 */
package com.veldavel.xsprite_pro.widgetlist;

import java.io.File;
import java.io.FileFilter;

class HiddenFileFilter implements FileFilter {
	final FileBrowserAdapter adapter;
	HiddenFileFilter(FileBrowserAdapter adapter){
		this.adapter=adapter;
	}
	@Override
	public boolean accept(File pathName) {
		return !pathName.isHidden();
	}
}

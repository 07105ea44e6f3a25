/*
 * Accepts only non-hidden directories containing a skin.ini file, used when scanning the widgets
 * root to rebuild the cache.
 */
package com.veldavel.xsprite_pro.app;

import java.io.File;
import java.io.FileFilter;

class SkinDirFilter2 implements FileFilter {
	final LocalWidgets loc;

	SkinDirFilter2(LocalWidgets loc) {
		this.loc = loc;
	}

	@Override
	public boolean accept(File pathname) {
        if (pathname.isHidden())
            return false;
		if (!pathname.isDirectory())
			return false;

		File skin = new File(pathname, "skin.ini");
		if (!skin.exists()) {
			return false;
		}
		return true;
	}
}

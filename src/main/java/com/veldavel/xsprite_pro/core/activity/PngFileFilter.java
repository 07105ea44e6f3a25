/*
 * Lets the file dialog show non-hidden folders and files whose name ends in .png in any letter
 * case.
 */
package com.veldavel.xsprite_pro.core.activity;

import java.io.File;
import java.io.FileFilter;

class PngFileFilter implements FileFilter {
	final IconClickListener parent;
	
	PngFileFilter(IconClickListener parent) {
		  this.parent=parent;
	}
	
	@Override
	public boolean accept(File file) {
		return file.isDirectory()?!file.isHidden():file.getName().toLowerCase().endsWith(".png");
	}
}

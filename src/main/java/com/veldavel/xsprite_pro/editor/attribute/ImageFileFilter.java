/*
 * Filters the chooser for image attributes: directories show unless hidden, and files show only if
 * their lowercase extension pattern occurs in the owner's imageExtensions.
 */
package com.veldavel.xsprite_pro.editor.attribute;

import com.veldavel.xsprite_pro.util.FileUtils;

import java.io.File;
import java.io.FileFilter;

class ImageFileFilter implements FileFilter {
	private final AttributeItem owner;

	ImageFileFilter(AttributeItem attributeItem) {
		owner = attributeItem;
	}

	@Override
	public boolean accept(File pathname) {
		boolean result = false;
		if(pathname.isDirectory()){
			result = !pathname.isHidden();
		}else{
			String exName = "*" + FileUtils.getExtension(pathname).toLowerCase() + ";";
			result = owner.imageExtensions.indexOf(exName) >= 0;
		}
		return result;
	}
}

/*
 * Filters the chooser for file attributes: directories show unless hidden, and files show only if
 * "*" + lowercase extension + ";" occurs in the owner's extensionFilter.
 */
package com.veldavel.xsprite_pro.editor.attribute;

import android.util.Log;

import com.veldavel.xsprite_pro.util.FileUtils;

import java.io.File;
import java.io.FileFilter;

class FileAcceptFilter implements FileFilter {
	private final AttributeItem owner;

	FileAcceptFilter(AttributeItem attributeItem) {
		owner = attributeItem;
	}

	@Override
	public boolean accept(File pathname) {
		boolean result = true;
		if(pathname.isDirectory()){
			result = !pathname.isHidden();
		}else{
			String exname = "*" + FileUtils.getExtension(pathname).toLowerCase() + ";";
			Log.d("XAttribute","exname="+exname);
			result = owner.extensionFilter.contains(exname);
		}
		return result;
	}
}

/*
 * Accepts names containing the query regardless of case, and also requires the adapter's file
 * filter to accept the file; for example query clock matches MyClock.zip.
 */
package com.veldavel.xsprite_pro.widgetlist;

import java.io.File;
import java.io.FilenameFilter;

class NameFilter implements FilenameFilter {
	final FileBrowserAdapter adapter;
	private final String query;

	NameFilter(FileBrowserAdapter adapter, String query) {
		this.adapter=adapter;
		this.query=query;
	}

	@Override
	public boolean accept(File dir, String filename) {
		boolean flag = filename.toLowerCase().lastIndexOf(query.toLowerCase())>-1;
		if(adapter.getFilter()!=null){
			flag = flag&&adapter.getFilter().accept(new File(dir,filename));
		}
		return flag;
	}
}

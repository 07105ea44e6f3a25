/*
 * Feeds search results into a FileBrowserAdapter: each hit is appended to entries and redrawn, and
 * on completion the whole result list replaces entries.
 */
package com.veldavel.xsprite_pro.widgetlist;

import com.veldavel.xsprite_pro.util.SearchListener;

import java.util.List;

class ListResultCallback implements SearchListener {
	final FileBrowserAdapter adapter;

	ListResultCallback(FileBrowserAdapter adapter) {
		this.adapter=adapter;
	}

	@Override
	public boolean onFileFound(String filepath) {
		adapter.entries.add(filepath);
		adapter.notifyDataSetChanged();
		return false;
	}
	@Override
	public void onSearchComplete(List result) {
		adapter.entries=result;
		adapter.notifyDataSetChanged();
		
	}
}

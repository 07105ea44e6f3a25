/*
 * Holds a root directory and starts a new FileSearchTask for each search. Before starting, it
 * cancels any previous task that is not already cancelled, so that task's completion callback is
 * not delivered. A null directory makes search do nothing.
 */
package com.veldavel.xsprite_pro.util;

import android.os.AsyncTask;

import java.io.File;
import java.io.FilenameFilter;

public class FileSearcher {

	private File directory;

	private AsyncTask searchTask;

	public FileSearcher(File directory) {
		this.directory = directory;
	}

	public File getDirectory() {
		return directory;
	}

	public void search(FilenameFilter nameFilter, SearchListener listener) {
		File dir = getDirectory();
		if (dir != null) {
			if (searchTask != null && !searchTask.isCancelled()) {
				searchTask.cancel(true);
			}
			searchTask = new FileSearchTask(this, dir, listener);
			searchTask.execute(new FilenameFilter[] { nameFilter });
		}
	}
}

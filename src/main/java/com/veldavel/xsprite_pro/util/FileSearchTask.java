/*
 * Walks a directory tree depth-first from root in the background, using an explicit stack. It
 * reports every name the filter accepts, files and directories alike, to the listener's
 * onFileFound on the UI thread, then passes the full path list to onSearchComplete. The root must
 * be pushed in onPreExecute before doInBackground starts popping.
 */
package com.veldavel.xsprite_pro.util;

import android.os.AsyncTask;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

class FileSearchTask extends AsyncTask {
	final FileSearcher owner;

	private final SearchListener listener;

	Stack dirStack = new Stack();

	List results = new ArrayList();
	private final File root;

	FileSearchTask(FileSearcher owner, File root, SearchListener listener) {
		this.owner = owner;
		this.root = root;
		this.listener = listener;
	}

	protected List searchFiles(FilenameFilter... nameFilter) {

		File dir;
		// Only the first filter passed to execute is used. Because it also screens directory
		// names, a rejected directory is never descended into.
		FilenameFilter filter = nameFilter[0];

		String[] list;
		while (!dirStack.isEmpty()) {
			dir = (File) dirStack.pop();
			list = dir.list(filter);
			// list returns null for a path that is not a readable directory; that path is skipped.
			if (list == null) {
				continue;
			}
			for (String fname : list) {
				File file = new File(dir, fname);
				if (file.isFile()) {
					results.add(file.getAbsolutePath());
					publishProgress(new String[] { file.getAbsolutePath() });
				} else {
					results.add(file.getAbsolutePath());
					publishProgress(new String[] { file.getAbsolutePath() });
					dirStack.push(file);
				}
			}
		}

		return results;
	}

	protected void deliverResults(List result) {
		listener.onSearchComplete(result);
	}

	protected void reportPath(String... path) {
		listener.onFileFound(path[0]);
	}

	@Override
	protected Object doInBackground(Object... params) {
		return searchFiles((FilenameFilter[]) params);
	}

	@Override
	protected void onPostExecute(Object result) {
		deliverResults((List) result);
	}

	@Override
	protected void onPreExecute() {
		dirStack.push(root);
	}

	@Override
	protected void onProgressUpdate(Object... values) {
		reportPath((String[]) values);
	}
}

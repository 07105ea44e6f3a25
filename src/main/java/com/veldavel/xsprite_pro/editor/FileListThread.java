/*
 * Background thread that copies the selector's chosen files into its start directory. It records
 * the destination paths in the selector's files list, then posts a callback to the main handler.
 */
package com.veldavel.xsprite_pro.editor;

import com.veldavel.xsprite_pro.XWLib;
import com.veldavel.xsprite_pro.util.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

class FileListThread extends Thread {

	FileListThread(FileSelectorDialog valve, Runnable callback) {
		super();
		owner = valve;
		this.callback = callback;
	}

	@Override
	public void run() {
		List selFiles = owner.browser.getSelectedFiles();
		if (selFiles != null) {
			if (owner.files != null) {
				owner.files.clear();
			} else {
				owner.files = new ArrayList();
			}
			// copy each selected file into the start directory and collect the copies
			for (File src : (List<File>) selFiles) {
				StringBuilder sb = new StringBuilder().append(owner.startDir
						.getAbsolutePath());
				String dst = sb.append("/").append(src.getName()).toString();
				if (FileUtils.copy(src.getAbsolutePath(), dst, true)) {
					// A fresh copy evicts the cached image for that path.
					XWLib.imageCache.remove(dst);
				}
				// Added even when the copy fails, so the list holds one entry per selected file.
				owner.files.add(new File(dst));
			}
		}
		if (this.callback != null) {
			XWLib.getInstance();
			XWLib.mainHandler.post(callback);
		}
	}

	private final Runnable callback;
	final FileSelectorDialog owner;
}

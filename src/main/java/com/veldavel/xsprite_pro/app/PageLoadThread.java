/*
 * Loads one page of WidgetInfo off the calling thread: run parses each folder's skin.ini, sets its
 * modification time and folder name, skips folders that fail, and posts the page through
 * PageLoadCallback.
 */
package com.veldavel.xsprite_pro.app;

import com.veldavel.xsprite_pro.XWLib;
import com.veldavel.xsprite_pro.util.SkinLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

class PageLoadThread extends Thread {
	final LocalWidgets loc;

	PageLoadThread(LocalWidgets loc, int from, int to, Runnable callback) {
		this.loc = loc;
		fromIndex = from;
		toIndex = to;
		this.callback = callback;
		// Rows are copied here, on the calling thread, so sorting or removing entries while run
		// works cannot shift this page.
		for (int i = from; i < to; i++) {
			pageEntries.add(loc.entries.get(i));
		}
	}

	private final int fromIndex;
	private final int toIndex;
	private final Runnable callback;
	private final List pageEntries = new ArrayList();

	@Override
	public void run() {
		List xx = new ArrayList();
		for (int i = fromIndex; i < toIndex; i++) {
			File file = new File(XWLib.getWidgetsRootDir(),
					((Object[]) pageEntries.get(i - fromIndex))[0].toString());
			WidgetInfo info = SkinLoader.loadSkinFromFile(file
					.getAbsolutePath() + "/skin.ini");
			if (info != null) {
				info.lastModified=file.lastModified();
				info.folderName =((Object[]) pageEntries.get(i - fromIndex))[0].toString();// 文件夹名字
				xx.add(info);
			}
		}
		XWLib.mainHandler.post(new PageLoadCallback(this,xx, callback));
	}
}

package com.veldavel.xsprite_pro.editor;

import android.util.Log;

import com.veldavel.xsprite_pro.XWLib;
import com.veldavel.xsprite_pro.util.FileUtil;

/**
 * Background thread that copies a template folder into the widget's base directory, then posts a
 * CallbackPoster so that the save and the callback run on the main thread. If the copy fails, it
 * shows a toast, logs FileUtil.lastError and returns without running the callback.
 */
class TemplateCopyThread extends Thread {

	final EditorController owner;

	private final String folderPath;

	private final Runnable callback;

	TemplateCopyThread(EditorController editorController2,
			String folderPath2, Runnable callback2) {
		owner = editorController2;
		folderPath = folderPath2;
		callback = callback2;
	}

	@Override
	public void run() {
		if (!FileUtil.copyFolder(
				folderPath, owner.widget.getBaseDirectory(), true)) {
			XWLib.showToast("Create failed where copy template:"+FileUtil.lastError);
			Log.e("XWidgetEditor", "copy template error:"+FileUtil.lastError);
			return;
		}
		XWLib.getInstance();
		XWLib.mainHandler.post(new CallbackPoster(this, callback));
	}
}

/*
 * Exports the editor's widget package, then posts the resulting path to XWLib's main handler so
 * the result is reported there.
 */
package com.veldavel.xsprite_pro.editor;

import com.veldavel.xsprite_pro.XWLib;

class ExportFileTask implements Runnable {
	final XWidgetEditorFragment fragment;

    ExportFileTask(XWidgetEditorFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
		String path = fragment.editorManager.exportPackage();
		XWLib.getInstance();
        XWLib.mainHandler.post(new ExportResultTask(this, path));
	}

}

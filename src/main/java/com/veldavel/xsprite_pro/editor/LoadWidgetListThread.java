/*
 * Fetches the widget list from the default WidgetManager on this thread and posts it to XWLib's
 * main handler, where LoadWidgetListRunnable applies it to the fragment.
 */
package com.veldavel.xsprite_pro.editor;

import com.veldavel.xsprite_pro.XWLib;
import com.veldavel.xsprite_pro.app.WidgetManager;

import java.util.List;

class LoadWidgetListThread extends Thread {
	final XWidgetEditorFragment fragment;

    LoadWidgetListThread(XWidgetEditorFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void run() {
        final List list = WidgetManager.getDefaultInstance().getWidgetList();
        XWLib.getInstance();
        XWLib.mainHandler.post(new LoadWidgetListRunnable(this, list));
    }

}

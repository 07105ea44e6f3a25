/*
 * Loads the attribute registry for the editor activity on a separate thread, so the load runs off
 * the caller's thread once started.
 */
package com.veldavel.xsprite_pro.editor;

import com.veldavel.xsprite_pro.editor.attribute.AttributeRegistry;

class EditorInitThread extends Thread {
	final XWidgetEditorActivity activity;

    EditorInitThread(XWidgetEditorActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void run() {
        AttributeRegistry.load(activity);
    }

}

/*
 * Finishes the editor activity when run, so closing it can be posted or deferred as a task.
 */
package com.veldavel.xsprite_pro.editor;

class FinishActivityTask implements Runnable {
	final XWidgetEditorActivity activity;

    FinishActivityTask(XWidgetEditorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.finish();
    }

}

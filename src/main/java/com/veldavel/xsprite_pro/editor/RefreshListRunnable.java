/*
 * Refreshes the fragment's tree view adapter when run, so the refresh can be posted as a task.
 */
package com.veldavel.xsprite_pro.editor;

class RefreshListRunnable implements Runnable {
	final XWidgetEditorFragment fragment;

    RefreshListRunnable(XWidgetEditorFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.treeViewAdapter.refresh();
    }

}

/*
 * Closes the fragment's progress dialog and then refreshes its options menu, as one task that can
 * be posted.
 */
package com.veldavel.xsprite_pro.editor;

class CancelAndRefreshTask implements Runnable {
	final XWidgetEditorFragment fragment;

    CancelAndRefreshTask(XWidgetEditorFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.progressDialog.cancel();
        fragment.updateOptionsMenu();
    }

}

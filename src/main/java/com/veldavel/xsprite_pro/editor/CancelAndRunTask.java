/*
 * Closes the fragment's progress dialog, then runs an optional follow-up action.
 */
package com.veldavel.xsprite_pro.editor;

class CancelAndRunTask implements Runnable {
	final XWidgetEditorFragment fragment;
    private final Runnable action;

    CancelAndRunTask(XWidgetEditorFragment fragment, Runnable action) {
        this.action = action;
		this.fragment = fragment;
	}

    @Override
    public void run() {
        fragment.progressDialog.cancel();
        // A null action is allowed; only the dialog is closed then.
        if (action != null) {
            action.run();
        }
    }

}

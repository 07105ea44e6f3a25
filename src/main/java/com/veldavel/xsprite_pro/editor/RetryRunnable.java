/*
 * Reopens the fragment's current widget folder, reaching the fragment through the retry dialog
 * listener that created this.
 */
package com.veldavel.xsprite_pro.editor;

class RetryRunnable implements Runnable {
	final RetryClickListener listener;

    RetryRunnable(RetryClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.fragment.openWidgetFolder(listener.fragment.folderName);
    }
}

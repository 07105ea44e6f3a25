/*
 * Shows the fragment's control buttons, reaching the fragment through the page-load listener that
 * posts this with a delay.
 */
package com.veldavel.xsprite_pro.editor;

class DelayedRefreshRunnable implements Runnable {
	final PageLoadListener listener;

    DelayedRefreshRunnable(PageLoadListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.fragment.showControlButtons();
    }
}

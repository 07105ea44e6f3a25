/*
 * Shows the fragment's control buttons, reached through the timer task that posts this.
 */
package com.veldavel.xsprite_pro.editor;

class RefreshRunnable implements Runnable {
	final RefreshTask task;

    RefreshRunnable(RefreshTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.fragment.showControlButtons();
    }

}

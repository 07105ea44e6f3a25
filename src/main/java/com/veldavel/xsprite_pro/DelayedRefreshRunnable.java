/*
 * Calls refresh on the activity held by the given BackgroundUpdateTask, so that it can be posted
 * to a handler.
 */
package com.veldavel.xsprite_pro;

class DelayedRefreshRunnable implements Runnable {
    final BackgroundUpdateTask holder;

    DelayedRefreshRunnable(BackgroundUpdateTask holder) {
        this.holder = holder;
    }

    public void run() {
        this.holder.activity.refresh();
    }
}

/*
 * Posted by LocalRefreshRunnable with a 500 ms delay; when run, it only asks the activity to
 * update its counter.
 */
package com.veldavel.xsprite_pro.app;

class DelayedRefreshRunnable implements Runnable {
    final LocalRefreshRunnable refresher;

    DelayedRefreshRunnable(LocalRefreshRunnable refresher) {
        this.refresher = refresher;
    }

    @Override
    public void run() {
        refresher.activity.updateCounter();
    }
}

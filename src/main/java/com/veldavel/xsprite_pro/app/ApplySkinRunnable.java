/*
 * Passed by SkinChoiceListener to showDeleteDialog. When run, it removes row index from the local
 * adapter, clears the widget cache asynchronously and updates the counter.
 */
package com.veldavel.xsprite_pro.app;

class ApplySkinRunnable implements Runnable {
    final SkinChoiceListener listener;
    private final int index;

    ApplySkinRunnable(SkinChoiceListener listener, int index) {
        this.listener = listener;
        this.index = index;
    }

    @Override
    public void run() {
        listener.activity.localAdapter.removeItem(index);
        LocalWidgets.clearCacheAsync(null);
        listener.activity.updateCounter();
    }
}

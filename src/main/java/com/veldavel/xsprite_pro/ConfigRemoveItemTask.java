/*
 * Runnable that removes the local list item at a position fixed at construction and then redraws
 * the grid.
 */
package com.veldavel.xsprite_pro;

class ConfigRemoveItemTask implements Runnable {
    final XWConfigActivity activity;
    private final int position;

    ConfigRemoveItemTask(XWConfigActivity activity, int position) {
        this.activity = activity;
        // Captured when the task is created, so it must still be a valid index when the task runs.
        this.position = position;
    }

    @Override
    public void run() {
        activity.localAdapter.removeItem(position);
        activity.localAdapter.notifyDataSetChanged();
    }

}

/*
 * Runs on XWLib.mainHandler after a DeleteThread succeeds. It removes the deleted path from the
 * browser adapter's entries and redraws the list.
 */
package com.veldavel.xsprite_pro.widgetlist;

class RemoveRunnable implements Runnable {
    final DeleteThread thread;
    private final String path;

    RemoveRunnable(DeleteThread deleteThread, String s) {
        thread = deleteThread;
        path = s;
    }

    @Override
    public void run() {
        thread.adapter.entries.remove(path);
        thread.adapter.notifyDataSetChanged();
    }
}

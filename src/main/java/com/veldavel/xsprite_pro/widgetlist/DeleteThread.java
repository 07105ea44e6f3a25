/*
 * Deletes a file or directory off the main thread. Only when deletion succeeds does it post a
 * RemoveRunnable, so the path is removed from the FileBrowserAdapter's list on the main handler.
 */
package com.veldavel.xsprite_pro.widgetlist;

import com.veldavel.xsprite_pro.XWLib;
import com.veldavel.xsprite_pro.util.FileUtils;

import java.io.File;

class DeleteThread extends Thread {
    final FileBrowserAdapter adapter;
    private final File target;
    private final String path;

    DeleteThread(FileBrowserAdapter fileBrowserAdapter, File file, String s) {
        adapter = fileBrowserAdapter;
        target = file;
        path = s;
    }

    @Override
    public void run() {
        boolean deleteOk;
        if (target.isFile()) {
            deleteOk = target.delete();
            // The cached thumbnail for the path is dropped even if delete returned false.
            XWLib.imageCache.remove(path);
        } else {
            // Directories are removed through FileUtils.deleteRecursive.
            deleteOk = FileUtils.deleteRecursive(target);
        }
        // On failure nothing is posted, so the entry stays in the list.
        if (deleteOk) {
            XWLib.getInstance();
            XWLib.mainHandler.post(new RemoveRunnable(this, path));
        }
    }
}

/*
 * Uses a directory listing as a loop. Each child the adapter's filter accepts is added to
 * adapter.entries as an absolute path, and accept returns false so the listing itself keeps
 * nothing.
 */
package com.veldavel.xsprite_pro.widgetlist;

import java.io.File;
import java.io.FilenameFilter;

class FileCollector implements FilenameFilter {
    final FileBrowserAdapter adapter;

    FileCollector(FileBrowserAdapter fileBrowserAdapter) {
        adapter = fileBrowserAdapter;
    }

    @Override
    public boolean accept(File file, String fileName) {
        File localFile = new File(file, fileName);
        if (adapter.filter.accept(localFile))
            adapter.entries.add(localFile.getAbsolutePath());
        return false;
    }
}

/*
 * Counts matching names during a directory listing without keeping any of them. Each name the
 * wrapped FileFilter accepts adds one to counts[0], and accept always returns false.
 */
package com.veldavel.xsprite_pro.widgetlist;

import java.io.File;
import java.io.FileFilter;
import java.io.FilenameFilter;

class CountingFilter implements FilenameFilter {
    private final FileFilter filter;
    /**
     * Only counts[0] is used; the caller keeps the array and reads the total from it after the
     * listing.
     */
    private final int[] counts;

    CountingFilter(FileFilter fileFilter, int[] counter) {
        filter = fileFilter;
        counts = counter;
    }

    @Override
    public boolean accept(File file, String fileName) {
        if (filter.accept(new File(fileName)))
            counts[0]++;
        return false;
    }
}

/*
 * Orders path strings with directories before files, then by file name ignoring case.
 */
package com.veldavel.xsprite_pro.widgetlist;

import java.io.File;
import java.util.Comparator;

class FileNameComparator implements Comparator {
    final FileBrowserAdapter adapter;

    FileNameComparator(FileBrowserAdapter fileBrowserAdapter) {
        adapter = fileBrowserAdapter;
    }

    public int compareFiles(String fileA, String fileB) {
        File fileB1 = new File(fileA);
        File fileB2 = new File(fileB);
        // E.g. the directory "zeta" against the file "alpha.png" gives -1, while two files "B.png"
        // and "a.png" compare by name, putting "a.png" first. A path that is neither a file nor a
        // directory, such as a missing one, falls through to the name comparison.
        return fileB1.isDirectory() && fileB2.isFile() ? -1 : fileB1.isFile() && fileB2.isDirectory() ? 1 : fileB1.getName().compareToIgnoreCase(fileB2.getName());
    }

    @Override
    public int compare(Object obj, Object obj1) {
        return compareFiles((String) obj, (String) obj1);
    }
}

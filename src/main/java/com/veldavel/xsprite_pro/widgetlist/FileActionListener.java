/*
 * Callback that receives the file picked in a FileBrowserAdapter, together with that adapter.
 */
package com.veldavel.xsprite_pro.widgetlist;

import java.io.File;

public interface FileActionListener {
    void onFileChosen(FileBrowserAdapter fileBrowserAdapter, File file);
}

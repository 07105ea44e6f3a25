/*
 * Writes the names of installed widget folders to a cache file as a single pipe-separated line.
 */
package com.veldavel.xsprite_pro;

import android.os.Environment;

import com.veldavel.xsprite_pro.util.FileUtils;

import java.io.File;

class WidgetListExporter implements Runnable {
    @Override
    public void run() {
        try {
            File baseFile = new File(Environment.getExternalStorageDirectory().getPath()+"/"+XWLib.appName+"/Widgets/");
            if (baseFile.isDirectory()) {
                File[] flist = baseFile.listFiles();
                int clen = flist.length;
                String list = "";
                for (int i=0; i<clen; i++) {
                    File f = flist[i];
                    // Only subfolders holding a skin.ini count; folders A (with one) and B
                    // (without) give "A|".
                    if (f.isDirectory()) {
                        String name = f.getName();
                        File skinFile = new File(f.getPath() + "/skin.ini");
                        if (skinFile.exists()) {
                            list += (name+"|");
                        }
                    }
                }
                // Nothing is written when no folder qualifies, so any earlier file stays in place.
                if (!"".equals(list)) {
                    FileUtils.writeString(list, Environment.getExternalStorageDirectory().getPath()+"/"+XWLib.appName+"/Cache/", "widgetlist.txt");
                }
            }
        } catch (Exception e) {
            // Any failure, including a null result from listFiles, is only logged.
            e.printStackTrace();
        }
    }

}

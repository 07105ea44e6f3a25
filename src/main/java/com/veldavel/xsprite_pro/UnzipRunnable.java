/*
 * Unpacks the widget archive at widgetPath in the background, into its own folder under the
 * widgets root directory. It reports 1 for success or 0 for any exception through the widget's
 * handler.
 */
package com.veldavel.xsprite_pro;

import android.os.Message;

import com.veldavel.xsprite_pro.util.ZipUtil;

class UnzipRunnable implements Runnable {
    final XWUnzipWidget widget;

    UnzipRunnable(XWUnzipWidget activity) {
        this.widget = activity;
    }

    public void run() {
        Message msg = new Message();
        msg.what = 0;
        try {
            // An interrupted wait is only logged; the unzip still runs.
            Thread.sleep(1000);
        } catch (InterruptedException e1) {
            e1.printStackTrace();
        }
        try {
            ZipUtil.unzip(this.widget.widgetPath, new StringBuilder(String.valueOf(XWLib.getWidgetsRootDir())).append(XWLib.getBaseName(this.widget.widgetPath)).append("/").toString());
            msg.what = 1;
        } catch (Exception e) {
            e.printStackTrace();
            msg.what = 0;
        }
        this.widget.handler.sendMessage(msg);
    }
}

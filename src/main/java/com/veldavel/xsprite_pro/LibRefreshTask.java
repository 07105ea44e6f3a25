/*
 * Timer task that sets XWLib.isTouchEnabled to the result of XWLib.isHomeForeground on every run.
 */
package com.veldavel.xsprite_pro;

import java.util.TimerTask;

class LibRefreshTask extends TimerTask {
    final XWLib lib;

    LibRefreshTask(XWLib lib) {
        this.lib = lib;
    }

    @Override
    public void run() {
        XWLib.isTouchEnabled = XWLib.isHomeForeground();
    }
}

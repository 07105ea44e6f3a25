/*
 * Timer tick for timer-driven cores: runs on the Timer thread and hands the update to the main
 * handler through postUpdate with mode 1.
 */
package com.veldavel.xsprite_pro.core;

import android.os.Message;

import java.util.TimerTask;

class RefreshTimerTask extends TimerTask {
    final BaseCore core;

    RefreshTimerTask(BaseCore baseCore) {
        this.core = baseCore;
    }

    @Override
    public void run() {
        this.core.updateMessage = new Message();
        this.core.updateMessage.what = 1;
        this.core.postUpdate(1);
    }
}

/*
 * Receives UnzipRunnable's result on the handler's thread. A what value below 1 shows the failure
 * text; otherwise it shows the widget file name with the success text. It then hides the progress
 * bar and shows a button that closes the screen.
 */
package com.veldavel.xsprite_pro;

import android.os.Handler;
import android.os.Message;
import android.view.View;

class UnzipHandler extends Handler {
    final XWUnzipWidget widget;

    UnzipHandler(XWUnzipWidget activity) {
        this.widget = activity;
    }

    public void handleMessage(Message msg) {
        if (msg.what < 1) {
            this.widget.infoText.setText(R.string.unpack_failed);
        } else {
            this.widget.infoText.setText(new StringBuilder(String.valueOf(this.widget.widgetFile.getName())).append(" ").append(this.widget.getResources().getString(R.string.unpacked_success)).toString());
        }
        // INVISIBLE keeps the bar's space.
        this.widget.progressBar.setVisibility(View.INVISIBLE);
        this.widget.actionButton.setVisibility(View.VISIBLE);
        this.widget.actionButton.setOnClickListener(new UnzipFinishListener(this));
        super.handleMessage(msg);
    }
}

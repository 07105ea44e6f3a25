/*
 * Runnable that shows the given text as a short toast, using the XWLib instance as its context.
 */
package com.veldavel.xsprite_pro;

import android.widget.Toast;

class ToastShowShortTask implements Runnable {
    private final String text;

    ToastShowShortTask(String text) {
        this.text = text;
    }

    @Override
    public void run() {
        Toast.makeText(XWLib.getInstance(), text, Toast.LENGTH_SHORT).show();
    }
}

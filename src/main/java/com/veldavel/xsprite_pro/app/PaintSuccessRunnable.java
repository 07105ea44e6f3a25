/*
 * Posted by BitmapPainter after a completed paint; calls onLoadFailed with code 1 and null.
 */
package com.veldavel.xsprite_pro.app;

class PaintSuccessRunnable implements Runnable {
    final BitmapPainter painter;

    PaintSuccessRunnable(BitmapPainter painter) {
        this.painter = painter;
    }

    @Override
    public void run() {
        painter.renderer.onLoadFailed(1, (Exception) null);
    }
}

/*
 * Posted by BitmapPainter when painting throws; passes code 0 and the caught exception to the
 * renderer's onLoadFailed.
 */
package com.veldavel.xsprite_pro.app;

class PaintErrorRunnable implements Runnable {
    final BitmapPainter painter;

    PaintErrorRunnable(BitmapPainter painter, Exception ex) {
        this.painter = painter;
        this.error = ex;
    }

    private final Exception error;

    @Override
    public void run() {
        painter.renderer.onLoadFailed(0, error);
    }
}

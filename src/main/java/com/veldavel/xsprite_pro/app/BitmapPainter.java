/*
 * Repaints a BitmapWidget into its preview bitmap and reports the outcome through
 * XWLib.mainHandler. First the bitmap is checked or cleared. Then a Canvas is bound to it, the
 * widget paints, and pixels are faded by hand when opacity lies strictly between 0 and 100.
 * Finally a PaintSuccessRunnable is posted, or a PaintErrorRunnable if any step throws.
 */
package com.veldavel.xsprite_pro.app;

import android.graphics.Canvas;
import android.graphics.Color;
import android.util.Log;

import com.veldavel.xsprite_pro.XWLib;

class BitmapPainter implements Runnable {
    final BitmapWidget renderer;

    BitmapPainter(BitmapWidget renderer) {
        this.renderer = renderer;
    }

    @Override
    public void run() {
        try {
            final int gridHeight = renderer.getHeight();
            final int gridWidth = renderer.getWidth();
            // A missing, recycled or wrongly sized bitmap goes to onDetach; a usable one is erased
            // to transparent so the previous frame does not show through.
            if (renderer.getPreviewBitmap() == null || renderer.getPreviewBitmap().isRecycled() || renderer.getPreviewBitmap().getWidth() != renderer.getWidth() || renderer.getPreviewBitmap().getHeight() != renderer.getHeight()) {
                renderer.onDetach();
            } else {
                renderer.getPreviewBitmap().eraseColor(Color.TRANSPARENT);
            }
            if (renderer.canvas == null) {
                renderer.canvas = new Canvas(renderer.getPreviewBitmap());
            } else {
                renderer.canvas.setBitmap(renderer.getPreviewBitmap());
            }
            renderer.canvas.setDrawFilter(renderer.drawFilter);
            int sc2=renderer.canvas.save();
            if (renderer.opacity > 0){
				renderer.paint(renderer.canvas);
			}
			
			// The alpha of each non-transparent pixel is scaled by opacity/100 with integer
			// division, so alpha 255 at opacity 40 becomes 102. At 100 or more nothing is faded,
			// and at 0 or less nothing was painted.
			if (renderer.opacity < 100 && renderer.opacity > 0) {
                //手动合成带透明度的图像
                for(int pr=0;pr<gridWidth;pr++){
                	for(int pc=0;pc<gridHeight;pc++){
                		int color=renderer.getPreviewBitmap().getPixel(pr, pc);
                		if(Color.alpha(color)!=0){
                			color=Color.argb(Color.alpha(color)*renderer.opacity/100,Color.red(color),Color.green(color),Color.blue(color));
                			renderer.getPreviewBitmap().setPixel(pr, pc, color);
                		}
                	}
                }
            }
          
            renderer.canvas.restoreToCount(sc2);
            
            //更新界面
            XWLib.mainHandler.post(new PaintSuccessRunnable(this));
        } catch (Exception ex) {
            Log.e(renderer.toString(), "Error on paint thread", ex);
            XWLib.mainHandler.post(new PaintErrorRunnable(this, ex));
        }
    }
}

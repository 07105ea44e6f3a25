/*
 * Sizes an image view once, after the WebImageView is laid out, to the bitmap's aspect ratio at
 * the WebImageView's width.
 */
package com.veldavel.xsprite_pro.util;

import android.graphics.Bitmap;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;

class ResizeOnLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    private final Bitmap bitmap;
    private final ImageView imageView;
    final WebImageView webImageView;

    ResizeOnLayoutListener(WebImageView webImageView, Bitmap bitmap, ImageView imageView) {
        this.webImageView = webImageView;
        this.bitmap = bitmap;
        this.imageView = imageView;
    }
    @Override
    public void onGlobalLayout() {
        // Removing itself first limits this to the first layout pass.
        webImageView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        // Example: width 300 and a 600x400 bitmap give height 200.
        int height = (int) ((float) webImageView.getWidth() / bitmap.getWidth() * bitmap.getHeight());
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
        imageView.setLayoutParams(lp);
    }
}

/*
 * Loads one image for a WebImageView off the UI thread and shows it. onPreExecute puts a
 * placeholder in the view; doInBackground resolves the Uri to a local file, downloads it when
 * absent, decodes it and stores it in the shared static WebImageView.bitmapCache. onPostExecute
 * sets the bitmap on the view and may resize it. When the task is cancelled, onCancelled stores
 * any finished result in the same cache instead of showing it.
 */
package com.veldavel.xsprite_pro.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.ViewGroup;

import com.veldavel.xsprite_pro.R;
import com.veldavel.xsprite_pro.XWLib;

import java.io.File;
import java.io.IOException;
import java.net.URI;

class BitmapLoadTask extends AsyncTask<Uri, Void, Bitmap> {
    final WebImageView imageView;

    private final Uri imageUri;

    BitmapLoadTask(WebImageView imageView, Uri imageUri) {
        super();
        this.imageView = imageView;
        this.imageUri = imageUri;
    }

    /** Load and return according to cache settings of imageView. At least 1 image Uri must be provided. */
    protected Bitmap loadBitmap(Uri... imageUris) {
        Bitmap b = null;
        // Only the first Uri is used: an empty array throws here, and a null first Uri returns
        // null without touching disk or network.
        Uri uri = imageUris[0];
        if(uri != null) {
            File file;
            String src = uri.toString();
            if("file".equals(uri.getScheme())) {
                file = new File(URI.create(src));
            } else {
                // Remote images map to cacheFolder + "/imgs/" + a name derived from the full Uri
                // text, so the same Uri finds the same cached file on later loads.
                StringBuilder sb = new StringBuilder(imageView.cacheFolder);
                sb.append("/imgs/").append(WebImageView.toCacheFileName(src));
                file = new File(sb.toString());
            }

            XWLib.ensureDirectories();
            //use the cached file if present, otherwise download it first
            if (file.exists()) {
                b = WebImageView.decodeBitmap(file.getAbsolutePath());
            } else {
                try {
                    // The 60 is the connect timeout in seconds. On an IOException the trace is
                    // printed and b stays null, so nothing is cached and the view keeps its
                    // placeholder.
                    NetUtil.downloadToFile(src, file.getPath(), 60);
                    if (file.exists()) b = BitmapFactory.decodeFile(file.getPath());
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            //put bitmap in cache if successfully decoded
            if(b != null) {
                WebImageView.bitmapCache.put(uri, b);
            }
        }
        return b;
    }

    @Override
    protected Bitmap doInBackground(Uri... imageUris) {
        return loadBitmap(imageUris);
    }

    /** Loads any available bitmap into the cache. */
    protected void cacheBitmap(Bitmap possiblyNullBitmap) {
        if(possiblyNullBitmap != null) {
            WebImageView.bitmapCache.put(imageUri, possiblyNullBitmap);
        }
    }

    @Override
    protected void onCancelled(Bitmap result) {
        //in case of cancelation before results could be delivered
        cacheBitmap(result);
    }

    @Override
    protected void onPreExecute() {
        // A placeholderRes of zero or less means none was set, so the built-in loading drawable is
        // shown.
        if(imageView.placeholderRes > 0) {
            imageView.setImageResource(imageView.placeholderRes);
        } else {
            imageView.setImageResource(R.drawable.loading);
        }
    }

    protected void applyBitmap(Bitmap returnedBitmap) {
        if(returnedBitmap != null) {
            imageView.setImageBitmap(returnedBitmap);
            //scale the height to keep the bitmap's aspect ratio at the view's width
            if (imageView.fadeIn) {
                int w = imageView.getWidth();
                // Example: a 320 px wide view and a 640x480 bitmap give scale 0.5 and height 240;
                // a view with width 0 gives height 0.
                float scaleFactor = (float) w / returnedBitmap.getWidth();
                int height = (int) (scaleFactor * returnedBitmap.getHeight());

                ViewGroup.LayoutParams lp = imageView.getLayoutParams();
                if (lp != null) {
                    lp.height = height == 0 ? 1 : height; //minimum 1 px tall
                    imageView.setLayoutParams(lp);
                }
            }
        }
    }

    @Override
    protected void onPostExecute(Bitmap loadedBitmap) {
        applyBitmap(loadedBitmap);
    }
}

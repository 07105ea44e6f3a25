/*
 * ImageView that shows URIs with schemes starting with http through a bitmap cache shared by all
 * instances, loading misses with a BitmapLoadTask, while other URIs go to the standard ImageView
 * loading. Downloading needs a cache folder, which the attribute constructors create on mounted
 * external storage or setCacheFolder supplies; without one such URIs are only logged. Each view
 * tracks at most one load task, cancelling the previous one.
 */
package com.veldavel.xsprite_pro.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.support.v4.util.LruCache;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

import com.veldavel.xsprite_pro.XWLib;

import java.io.File;

public class WebImageView extends ImageView {

	/**
	 * When true, a cache hit also registers a ResizeOnLayoutListener on the view tree.
	 */
	public boolean fadeIn = false;
	
	/**
	 * Read from the android:src attribute by the two-argument constructor; 0 otherwise.
	 */
	int placeholderRes = 0;
	
	String cacheFolder ;
	
	private AsyncTask loadTask; 
	public static final LruCache bitmapCache = new BitmapSizeCache(4194304);

	/**
	 * Skips cache folder setup, so http URIs load only after setCacheFolder.
	 */
	public WebImageView(Context context){
		super(context);
	}
	
	public WebImageView(Context context,AttributeSet attrs){
		this(context,attrs,0);
		placeholderRes = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "src", 0);
	}

	public WebImageView(Context context,AttributeSet attrs,int defStyle){
		super(context,attrs,defStyle);
		if(!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
			cacheFolder = null;
		}else{
			cacheFolder = XWLib.getAppRootDir()+"/Cache/";
			File folder = new File(cacheFolder);
			if(!folder.exists()){
				folder.mkdirs();
			}
		}
		
	}
	
	/**
	 * If either side exceeds 6400 it samples by ceil(larger side / 128): 8000x3000 gives
	 * ceil(62.5) = 63, rounded by the decoder down to 32, about 250x94. Smaller images decode at
	 * full size; errors are printed and give null.
	 */
	public static Bitmap decodeBitmap(String filePath){
		
		int maxPix = 6400;
		
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filePath, opts);
		
		Bitmap bm = null;
		if(opts.outHeight > maxPix || opts.outWidth > maxPix){
			
			
			float temp = 0.0f;
			float temph = opts.outHeight / 128.0f;
			float tempw = opts.outWidth / 128.0f;
			
			temp = Math.max(temph, tempw);
			
			int scale = (int)Math.ceil(temp);
			
			opts.inSampleSize = scale;
			opts.inJustDecodeBounds = false;
			
			// outHeight and outWidth still hold the unscaled size here.
			Log.d("WebImageView","rect original h="+opts.outHeight+",w="+opts.outWidth);
			try {
			    bm = BitmapFactory.decodeFile(filePath, opts);
				Log.d("WebImageView", "rect scaled h="+bm.getHeight()+",w="+bm.getWidth());
				
			} catch (Exception e) {
				e.printStackTrace();
			} 
			
		}else{
			try {
				bm = BitmapFactory.decodeFile(filePath);
				
			} catch (Exception e) {
				e.printStackTrace();
			} 
			
		}
		
		return bm;
	}
	
	@Override
	public boolean isInEditMode(){
		return true;
	}
	
	public static void clearCache(){
		if(bitmapCache != null)
			bitmapCache.evictAll();
	}
	private AsyncTask createLoadTask(Uri uri){
		
		return new BitmapLoadTask(this, uri);
	}
	
	public static String toCacheFileName(final String url){
		if(url != null){
			return url.replaceAll("[.:/,%?&=]", "+").replaceAll("[+]+", "+");
		}
		return null;
	}
	
	/**
	 * Cancels the earlier task before starting a new one; execute errors are printed.
	 */
	public void loadImage(Uri uri){
		if(loadTask != null){
			loadTask.cancel(true);
			loadTask = null;
		}
		
		loadTask = createLoadTask(uri);
		try {
			loadTask.execute(new Uri[]{uri});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	protected void finalize() throws Throwable {
		if(loadTask != null)
			loadTask.cancel(true);
		super.finalize();
	}
	
	public String getCacheFolder() {
		return cacheFolder;
	}

	public void setCacheFolder(final String cacheFolder) {
		this.cacheFolder = cacheFolder;
	}
	
	/**
	 * Null is ignored; for http-like schemes a cache hit shows at once and a miss starts a load.
	 */
	@Override
	public void setImageURI(Uri uri){
		if(uri != null){
			if(cacheFolder == null){
				String scheme = uri.getScheme();
				if(scheme == null || !scheme.startsWith("http"))
					super.setImageURI(uri);
				else
					Log.w(getClass().getSimpleName(),"not set cache folder,image will not download");
			}else{
				String scheme = uri.getScheme();
				if(scheme != null && scheme.startsWith("http")){
					Bitmap bm = (Bitmap)bitmapCache.get(uri);
					if(bm != null){
						setImageBitmap(bm);
						if(fadeIn)
							this.getViewTreeObserver().addOnGlobalLayoutListener(new ResizeOnLayoutListener(this, bm, this));
						return;
					}
					
					loadImage(uri);
				}else{
					super.setImageURI(uri);
				}
			}
		}
	}

}

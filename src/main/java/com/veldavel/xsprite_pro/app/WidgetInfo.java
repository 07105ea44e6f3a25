/*
 * Holds one widget's metadata and locates its files in one of two places. With packageContext null
 * they live in a folder under XWLib's widgets root; otherwise they live in that context's assets.
 * getBasePath picks the root and openStream opens a file beneath it. loadPreview either reads a
 * cached bitmap keyed by getPreviewPath or decodes preview.jpg, falling back to Default.png, from
 * the assets. getDisplayName and getCredits build display text.
 */
package com.veldavel.xsprite_pro.app;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.util.Log;

import com.veldavel.xsprite_pro.XWLib;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class WidgetInfo{
	public String website ="";
	public String portAuthor ="";
	
	public String license ="";

	public int category = 6;

	public String version ="";
    public String copyright ="";
    public String description ="";
    public String changelog="";
    public String authorName ="";
    
    public Context packageContext;
    
	public long lastModified;
	public String folderName;
	public String name;
   
    
    public String basePath;
    /**
     * @param cache  图片缓存
     */
    public Bitmap loadPreview(android.support.v4.util.LruCache cache) {
    	Bitmap pv=null;
    	// Without a package context nothing is decoded: the result is whatever the cache holds
    	// under getPreviewPath.
    	if(packageContext==null)
    		pv=(Bitmap) cache.get(getPreviewPath());
    	else{
        String previewName = "preview.jpg";
        InputStream inputStream = openStream(previewName);
        // previewName is updated too, so the second open below reads the same file that was
        // measured.
        if (inputStream == null) {   
             previewName = "Default.png";
             inputStream=openStream(previewName);
        }
       
        if (inputStream != null) {
            try {
            	Rect padding = new Rect();
                BitmapFactory.Options opts = new BitmapFactory.Options();
                opts.inJustDecodeBounds = true;
                BitmapFactory.decodeStream(inputStream, padding, opts);
                // Only images above 128×128 pixels are subsampled, by the larger side divided by
                // 128. For 1024×768 that gives 1024/128 = 8, about 128×96. For 200×100 it gives 1,
                // which keeps full size.
                if (opts.outWidth * opts.outHeight > 16384) {//128X128
                    //不需要原始大小的图像，但求省资源
                    int scaleF= Math.max(opts.outWidth, opts.outHeight) / 128;
                    opts.inSampleSize =scaleF;
                }
                opts.inJustDecodeBounds = false;
                // The bounds pass consumed the stream, so the image is opened again for decoding.
                InputStream again = openStream(previewName);
                // When the reopen succeeds, the measured stream is closed and replaced by the
                // fresh one.
                if (again != null) {
                    InputStream consumed = inputStream;
                    inputStream = again;
                    consumed.close();
                }
                pv = BitmapFactory
                        .decodeStream(inputStream, padding, opts);
            } catch (Exception e) {
               Log.e("XWLInfo","error on getPreviewImage:"+e);
            } finally {
            		// The stream left in inputStream is closed here; close errors are ignored.
            		try{
            		inputStream.close();
            		}catch(IOException e1){}
            }
       
        }}
        return pv;
    }

    public InputStream openStream(String fileName){
    	  // Package widgets read getBasePath()/fileName from assets; others read the file from
    	  // disk. A failed open returns null, and only the disk case logs a warning.
    	  if (packageContext!=null) {
              try {
            	  return packageContext.getAssets().open(getBasePath()+'/' + fileName);
              } catch (IOException e) {
              }
          } else {
        	  File f = new File(getBasePath(),fileName);
              
              try {
				  return new FileInputStream(f);
			} catch (FileNotFoundException e) {
				Log.w("XWLInfo", "open file faild",e);
			}
          }
    	  return null;
    }

    public String getDisplayName(){
    	String disName=name;
    	// Falls back to folderName when name is null or empty. For a package widget it appends "
    	// @" and the app label, or the package name if the label lookup throws, as in "Clock
    	// @Skins".
    	if(name==null || name.length()<=0){
    		disName=folderName;
    	}else{
    		disName=name;
    	}
    	if(packageContext!=null){
    		try{
    		disName=disName+" @"+packageContext.getString(packageContext.getApplicationInfo().labelRes);
    		}catch(Exception ex){
    			disName=disName+" @"+packageContext.getPackageName();
    		}
    	}
    	return disName;
    }
    
	public String getBasePath() {
		// Local paths are recomputed from the widgets root on every call; package paths are
		// computed once and then reused from basePath.
		if (packageContext==null){
			basePath = XWLib.getWidgetsRootDir()
					+ this.folderName;
		} else if (basePath == null) {
			// The asset directory comes from the manifest meta-data key
			// com.veldavel.xsprite_pro.widget when present, else Widgets/, so folder clock without
			// meta-data gives Widgets/clock.
			Object metaData = packageContext.getApplicationInfo().metaData
					.get("com.veldavel.xsprite_pro.widget");
			String baseDir;
			if (metaData != null) {
				baseDir = metaData.toString() + "/";
			} else {
				baseDir = "Widgets/";
			}
			basePath= baseDir + this.folderName;
		}
		return basePath;
	}



	public CharSequence getCredits() {
		StringBuilder creditBuilder = new StringBuilder();
		// With a port author the text reads "by A (port by P)", otherwise "by A"; a nonempty
		// description follows on a new line.
		if (!"".equals(this.portAuthor)) {
			creditBuilder.append("by ").append(authorName).append(" (port by ")
					.append(portAuthor).append(")");
		} else {
			creditBuilder.append("by ").append(authorName);
		}

		if (!"".equals(this.description)) {
			creditBuilder.append("\n").append(description);
		}

		return creditBuilder.toString();
	}

	public String getPreviewPath(){
	        // Always a path under the widgets root: preview.jpg if it exists, else the Default.png
	        // path, returned unchecked.
	        String p = XWLib.getWidgetsRootDir()
	                + this.folderName+"/"+PREVIEW_IMG;
	        if(!XWLib.fileExists(p)){
	        	 p = XWLib.getWidgetsRootDir()
	                    + this.folderName+"/"+Default_PNG;
	        }
	        return p;
	    
	}

	/**
	 * 图片名称
	 */
	private static final String PREVIEW_IMG = "preview.jpg";
	private static final String Default_PNG="Default.png";

	@Override
	public String toString() {
		StringBuilder strBuilder = new StringBuilder();
		strBuilder.append("{").append("folderName=").append(this.folderName)
				.append(",name=").append(name)
				.append(",packageContext=").append(this.packageContext)
				.append(",authorName=").append(authorName).append(",category=")
				.append(category).append('}');

		return strBuilder.toString();
	}
}

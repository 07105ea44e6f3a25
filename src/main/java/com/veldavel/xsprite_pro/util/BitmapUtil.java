/*
 * Decodes a bitmap from a StreamSource, bounded by XWLib's screen size by default. With positive
 * limits it opens the source twice: a bounds-only pass reads the size, then a second pass decodes
 * with a sample size that shrinks the image toward the limits.
 */
package com.veldavel.xsprite_pro.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.veldavel.xsprite_pro.XWLib;

import java.io.IOException;
import java.io.InputStream;

public class BitmapUtil {

	public static Bitmap decode(final StreamSource source){
		return decodeScaled(source,XWLib.screenWidth,XWLib.screenHeight);
	}
	
	public static Bitmap decodeScaled(final StreamSource source,final int maxWidth,final int maxHeight){
		  Bitmap bitmap = null;    
		  BitmapFactory.Options opts = null;
		  InputStream is = null;

		  try{
			  is = source.open();
		  }catch(IOException ne){
			  Log.w("BitmapUtil", "getBitmapByMaxPix:InputStream is null");
			  return bitmap;
		  }

		  // With a zero or negative limit opts stays null and the image decodes at full size.
		  if(maxWidth>0&&maxHeight>0){
			  opts =new BitmapFactory.Options();
			  opts.inJustDecodeBounds = true;
			  bitmap = BitmapFactory.decodeStream(is, null, opts);
			  if(source.isAvailable())
				  try {
					is.close();
				} catch (IOException e1) {
					
				}
			  int imgWidth = opts.outWidth;    
			  int imgHeight = opts.outHeight;  

			  if(imgWidth>maxWidth||imgHeight>maxHeight){
				  // Integer ratios: 2000x1000 into 480x800 gives max(1000/800, 2000/480) = max(1,
				  // 4) = 4; the decoder rounds a value that is not a power of two down.
				  opts.inSampleSize = Math.max((opts.outHeight/maxHeight), opts.outWidth/maxWidth);//点采样 ,缩放的是样本数据
			  }
			  opts.inJustDecodeBounds = false;//再次赋值,赋予为false  
			  
		  }
		  
		  // bitmap is still null here, so a failed reopen or decode returns null.
		  try{ 
			  is = source.open();
			  bitmap = BitmapFactory.decodeStream(is, null, opts);
		  }catch(Exception ne){
			 return bitmap;
		  } 
		  if(source.isAvailable())
			try {
				is.close();
			} catch (IOException e) {
				
			}
   
		  return bitmap;
	}
}

/*
 * Paints widget content into an off-screen bitmap and publishes it to a home-screen app widget
 * through RemoteViews, with up to 15 hotspot view pairs over the image that each send a click
 * broadcast. onDetach allocates the bitmap, onClip starts a BitmapPainter thread on this object,
 * and showBitmap or onLoadFailed hand the result to AppWidgetManager. onResize and showBitmap run
 * the same steps: choose a layout from align, wire the background click, place hotspots with
 * layoutSlots and updateSlot, then size the pd1 and pd2 padding views. All of these read the
 * inherited align and scale fields, and getDefaultHeight holds the host width that onResize
 * stored.
 */
package com.veldavel.xsprite_pro.app;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import com.veldavel.xsprite_pro.R;
import com.veldavel.xsprite_pro.XWLib;
import com.veldavel.xsprite_pro.XWidgetClickReceiver;
import com.veldavel.xsprite_pro.render.Hotspot;

public class BitmapWidget extends AbstractWidget  {
 
	/**
	 * Content size after fitting into the host, computed by layoutSlots; 10 is also the fallback
	 * when rounding yields zero or less.
	 */
	private int scaledWidth=10;
	private int scaledHeight=10;

	/**
	 * Created in onDetach, returned by getPreviewBitmap, recycled in onLoadFailed unless
	 * keepBitmap is set, and dropped by clearAll.
	 */
	protected  Bitmap bitmap;
	protected  Canvas canvas;
	
	private Thread refreshThread;

	// hand the painted bitmap to the listeners / keep it after it was shown
	public boolean notifyOnLoad, keepBitmap;
	
	PaintFlagsDrawFilter drawFilter=new PaintFlagsDrawFilter(0,Paint.ANTI_ALIAS_FLAG|Paint.FILTER_BITMAP_FLAG);
	
	public BitmapWidget(Context ctx,String id, int wid) {
		super(ctx,id ,wid);
	 
	}

	/**
	 * Sets the sizes of the padding views pd1 and pd2 from the space that a scale below 100 leaves
	 * free, dividing that space between them by align.
	 */
	private void updateProgressBars(RemoteViews remoteViews) {
		// The clamp to 5..100 writes back to the shared scale field, so later layoutSlots calls
		// see the clamped value.
		if(scale<5)
			scale=5;
		if(scale>100)
			scale=100;

		if(scale>0&&scale<100){
			// Half of the freed fraction of each host side: scale 80 and a host width of 300 give
			// round(0.2 / 2 * 300) = 30.
			int vHeight=Math.round(((100-scale)/100f)/2f*getDefaultHeight());
			int vWidth=Math.round(((100-scale)/100f)/2f*getDefaultWidth());
			// Each case gives one view zero and the other double the half share along a side; case
			// 1, for example, gives both views equal widths and the whole height share to pd2.
			switch(align){
				case 1:
					remoteViews.setInt(R.id.pd1, "setWidth", vHeight);
					remoteViews.setInt(R.id.pd1, "setHeight", 0);
					
					remoteViews.setInt(R.id.pd2, "setWidth", vHeight);
					remoteViews.setInt(R.id.pd2, "setHeight", vWidth*2);			
					break;
				case 2:
					remoteViews.setInt(R.id.pd1, "setWidth", vHeight);
					remoteViews.setInt(R.id.pd1, "setHeight", vWidth*2);
					
					remoteViews.setInt(R.id.pd2, "setWidth", vHeight);
					remoteViews.setInt(R.id.pd2, "setHeight", 0);			
					break;
				case 3:
					remoteViews.setInt(R.id.pd1, "setWidth", 0);
					remoteViews.setInt(R.id.pd1, "setHeight", vWidth);
					
					remoteViews.setInt(R.id.pd2, "setWidth", vHeight*2);
					remoteViews.setInt(R.id.pd2, "setHeight", vWidth);			
					break;
				case 4:
					remoteViews.setInt(R.id.pd1, "setWidth", vHeight*2);
					remoteViews.setInt(R.id.pd1, "setHeight", vWidth);
					
					remoteViews.setInt(R.id.pd2, "setWidth", 0);
					remoteViews.setInt(R.id.pd2, "setHeight", vWidth);			
					break;
				case 5:
					remoteViews.setInt(R.id.pd1, "setWidth", 0);
					remoteViews.setInt(R.id.pd1, "setHeight", 0);
					
					remoteViews.setInt(R.id.pd2, "setWidth", vHeight*2);
					remoteViews.setInt(R.id.pd2, "setHeight", vWidth*2);			
					break;
				case 6:
					remoteViews.setInt(R.id.pd1, "setWidth", vHeight*2);
					remoteViews.setInt(R.id.pd1, "setHeight", 0);
					
					remoteViews.setInt(R.id.pd2, "setWidth", 0);
					remoteViews.setInt(R.id.pd2, "setHeight", vWidth*2);			
					break;
				case 7:
					remoteViews.setInt(R.id.pd1, "setWidth", 0);
					remoteViews.setInt(R.id.pd1, "setHeight", vWidth*2);
					
					remoteViews.setInt(R.id.pd2, "setWidth", vHeight*2);
					remoteViews.setInt(R.id.pd2, "setHeight", 0);			
					break;
				case 8:
					remoteViews.setInt(R.id.pd1, "setWidth", vHeight*2);
					remoteViews.setInt(R.id.pd1, "setHeight", vWidth*2);
					
					remoteViews.setInt(R.id.pd2, "setWidth", 0);
					remoteViews.setInt(R.id.pd2, "setHeight", 0);			
					break;
				default:
					remoteViews.setInt(R.id.pd1, "setWidth", vHeight);
					remoteViews.setInt(R.id.pd1, "setHeight", vWidth);
					
					remoteViews.setInt(R.id.pd2, "setWidth", vHeight);
					remoteViews.setInt(R.id.pd2, "setHeight", vWidth);			
					break;
			}
		}else{
			remoteViews.setInt(R.id.pd1, "setWidth",0);
			remoteViews.setInt(R.id.pd1, "setHeight", 0);
			
			remoteViews.setInt(R.id.pd2, "setWidth", 0);
			remoteViews.setInt(R.id.pd2, "setHeight", 0);			
		}
 	}
 

	/**
	 * Makes a tap anywhere on the given view send a broadcast to XWidgetClickReceiver carrying
	 * this widget's id and bgClick true.
	 */
	private void setBackgroundClick(RemoteViews remoteViews,int resId) { 

		Intent xIntent = new Intent(getContext(), XWidgetClickReceiver.class);		 
		// Putting the widget id in the data URI makes the intents of different widgets unequal, so
		// their PendingIntents with request code 0 do not replace each other.
		Uri data = Uri.withAppendedPath(Uri.parse("URI_SCHEME://widget/id/"), String.valueOf(getWidgetId()));
		xIntent.setData(data);
		xIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, getWidgetId());
		xIntent.putExtra("bgClick", true);		
		PendingIntent pendingIntent =PendingIntent.getBroadcast(
				getContext(), 0/* no requestCode */, xIntent,
				PendingIntent.FLAG_UPDATE_CURRENT);

		remoteViews.setOnClickPendingIntent(resId, pendingIntent);
		
	}
	
 	
	/**
	 * Shows or hides one hotspot slot: idOut is sized to the hotspot's offset plus the shared
	 * shift, idIn to the hotspot's scaled size, and idIn gets a click broadcast.
	 */
	private void updateSlot(RemoteViews remoteViews,final int index,int idOut,int idIn,float scale,int sx,int sy){
		if(remoteViews==null)
			return;
		// Slot index is 1-based, so an index equal to the overlay count is the last valid one;
		// higher slots, like null hotspots, are collapsed to zero size and GONE.
		if(index>getOverlays().size()){
			remoteViews.setInt(idOut, "setWidth", 0);
			remoteViews.setInt(idOut, "setHeight", 0);
			
			remoteViews.setInt(idIn, "setWidth", 0);
			remoteViews.setInt(idIn, "setHeight", 0);
			remoteViews.setViewVisibility(idOut, View.GONE);
			remoteViews.setViewVisibility(idIn, View.GONE);
			return;
		}
			
		Hotspot hotspot= (Hotspot) getOverlays().get(index-1);
		
		if(hotspot==null){
			remoteViews.setInt(idOut, "setWidth", 0);
			remoteViews.setInt(idOut, "setHeight", 0);
			
			remoteViews.setInt(idIn, "setWidth", 0);
			remoteViews.setInt(idIn, "setHeight", 0);
			remoteViews.setViewVisibility(idOut, View.GONE);
			remoteViews.setViewVisibility(idIn, View.GONE);
			return;
		} 

		Intent xIntent = new Intent(getContext(), XWidgetClickReceiver.class);		 
		Uri data = Uri.withAppendedPath(Uri.parse("URI_SCHEME://widget/id/"), String.valueOf(getWidgetId()));
		xIntent.setData(data);
		xIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, getWidgetId());
		xIntent.putExtra("bgClick", false);
		xIntent.putExtra("index",index);

		xIntent.putExtra("onClick",hotspot.getOnClick());
		xIntent.putExtra("core", hotspot.getCore());
		// The slot index as request code keeps the hotspot PendingIntents apart; their intents
		// share one data URI, so with one code FLAG_UPDATE_CURRENT would overwrite one slot's
		// extras with another's.
		PendingIntent pendingIntent = PendingIntent
				.getBroadcast(getContext(), index,
						xIntent, PendingIntent.FLAG_UPDATE_CURRENT);

		remoteViews.setOnClickPendingIntent(idIn, pendingIntent);
		// Example: left 40, rate 0.5 and shift 10 give an idOut width of round(20) + 10 = 30.
		remoteViews.setInt(idOut,"setWidth", Math.round(hotspot.getLeft()*scale)+sx);
		remoteViews.setInt(idOut,"setHeight",Math.round( hotspot.getTop()*scale)+sy);
		
		remoteViews.setInt(idIn,"setWidth", Math.round(hotspot.getWidth()*scale));
		remoteViews.setInt(idIn,"setHeight", Math.round(hotspot.getHeight()*scale));
		
		// When isInteractive() is false both views are GONE, so no hotspot can be tapped.
		if(isInteractive()){
			remoteViews.setViewVisibility(idOut,View.VISIBLE);
			remoteViews.setViewVisibility(idIn,View.VISIBLE);
		}else{
			remoteViews.setViewVisibility(idOut,View.GONE);
			remoteViews.setViewVisibility(idIn,View.GONE);
		}
	}
	
	/**
	 * Fits the content size (getWidth, getHeight) into the host by the larger of the two side
	 * ratios, finds the alignment shift, then lays out slots 1 to 15 with the resulting rate and
	 * shift.
	 */
	private void layoutSlots(RemoteViews remoteViews) {

		float scale=1;
		
		// Example: content 400x200 in a 200x200 host gives ratios 2 and 1, so scale 2, scaled size
		// 200x100 and rate 0.5.
		if(1f*getWidth()/getDefaultHeight()>1f*getHeight()/getDefaultWidth())
			scale=1f*getWidth()/getDefaultHeight();
		else
			scale=1f*getHeight()/getDefaultWidth();
		
		scaledWidth=Math.round(getWidth()/scale);		
		scaledHeight=Math.round(getHeight()/scale);
		
		// rate is taken before the fallback to 10 below, so that fallback never changes it.
		float rate=1f*scaledWidth/getWidth();
 
		if(scaledWidth<=0)
			scaledWidth=10;
		if(scaledHeight<=0)
			scaledHeight=10;
		
		int top=Math.round((getDefaultHeight()-scaledWidth)/2);
    	int left=Math.round((getDefaultWidth()-scaledHeight)/2);
 
    	//居中
    	int o_x=Math.round((getDefaultHeight()-scaledWidth)/2);
    	int o_y=Math.round((getDefaultWidth()-scaledHeight)/2);
    	
		// Aligns 1, 5 and 6 set o_y to 0 and 2, 7 and 8 to the whole vertical slack; others keep
		// the centred shift, which is 50 in the 200x100 example, halved by integer division.
		switch(align){
			case 1:
			case 5:
			case 6:
				o_x=Math.round((getDefaultHeight()-scaledWidth)/2);
				o_y=0;
				break;
			case 2:
			case 7:
			case 8:
				o_x=Math.round((getDefaultHeight()-scaledWidth)/2);
				o_y=Math.round(getDefaultWidth()-scaledHeight);
				break;
			case 3:
				break;
			case 4:
				break;
			default:
				break;
		}
		
		// Below 100 percent, shifts and rate shrink by the same factor: at scale 80 a shift of 50
		// becomes 40 and rate 0.5 becomes 0.4.
		if(this.scale>0&&this.scale<100){
			float xx=this.scale/100f;
			o_x=Math.round(o_x*xx);
			o_y=Math.round(o_y*xx);
			rate*=xx;
		}
		
		updateSlot(remoteViews,1,R.id.hs1,R.id.hst1,rate,o_x,o_y);
		updateSlot(remoteViews,2,R.id.hs2,R.id.hst2,rate,o_x,o_y);
		updateSlot(remoteViews,3,R.id.hs3,R.id.hst3,rate,o_x,o_y);

		updateSlot(remoteViews,4,R.id.hs4,R.id.hst4,rate,o_x,o_y);
		updateSlot(remoteViews,5,R.id.hs5,R.id.hst5,rate,o_x,o_y);
		updateSlot(remoteViews,6,R.id.hs6,R.id.hst6,rate,o_x,o_y);
		
		updateSlot(remoteViews,7,R.id.hs7,R.id.hst7,rate,o_x,o_y);
		updateSlot(remoteViews,8,R.id.hs8,R.id.hst8,rate,o_x,o_y);
		updateSlot(remoteViews,9,R.id.hs9,R.id.hst9,rate,o_x,o_y);
		
		updateSlot(remoteViews,10,R.id.hs10,R.id.hst10,rate,o_x,o_y);
		updateSlot(remoteViews,11,R.id.hs11,R.id.hst11,rate,o_x,o_y);
		updateSlot(remoteViews,12,R.id.hs12,R.id.hst12,rate,o_x,o_y);
		updateSlot(remoteViews,13,R.id.hs13,R.id.hst13,rate,o_x,o_y);
		updateSlot(remoteViews,14,R.id.hs14,R.id.hst14,rate,o_x,o_y);
		updateSlot(remoteViews,15,R.id.hs15,R.id.hst15,rate,o_x,o_y);
 
		
	}

	@Override
	public void resetClip(){
		super.resetClip();
	}

	

	/**
	 * Stores w as the default height and h as the default width, then pushes a fresh RemoteViews
	 * with background click, hotspots and padding; non-positive sizes are ignored.
	 */
	@Override
	public void onResize(int w, int h) {
		if(w<=0||h<=0)
			return;
		setDefaultHeight(w);
		setDefaultWidth(h);
 		 
      	AppWidgetManager appWidgetManager=AppWidgetManager.getInstance(getContext().getApplicationContext());
		RemoteViews remoteViews =null;
		// Same align-to-layout mapping as showBitmap; a change to one must reach the other.
		switch(align){
			case 1:
			case 5:
			case 6:
				remoteViews = new RemoteViews(getContext().getPackageName(), R.layout.xwidgetmain_top);
				break;
			case 2:
			case 7:
			case 8:
				remoteViews = new RemoteViews(getContext().getPackageName(), R.layout.xwidgetmain_bottom);
				break;
			default:
				remoteViews = new RemoteViews(getContext().getPackageName(), R.layout.xwidgetmain);
				break;
		}
 
		setBackgroundClick( remoteViews,R.id.bglayout);
		 
		// layoutSlots runs before updateProgressBars, so it reads scale before this call's clamp.
		layoutSlots(remoteViews);
		

		updateProgressBars(remoteViews);		
		appWidgetManager.updateAppWidget(getWidgetId(), remoteViews);
	}
	
	/**
	 * For type 1, publishes whatever the bitmap holds so far; then, unless keepBitmap is set,
	 * recycles and drops it before the base handling.
	 */
	@Override
	public void onLoadFailed(int type,Exception ex){
		if(type==1){
			// With no usable bitmap this returns at once, skipping the recycle step and
			// super.onLoadFailed.
			if(bitmap==null||bitmap.isRecycled())
				return;
			if(notifyOnLoad)
				notifyBitmap(bitmap);
			showBitmap(bitmap);
		}
		// The bitmap is shown above before it is recycled here, since a recycled bitmap can no
		// longer be drawn.
		if(!keepBitmap){
			if(bitmap!=null&&bitmap.isRecycled()==false)
				bitmap.recycle();
			bitmap=null;
			if(canvas!=null)
				canvas=null;
		}
		super.onLoadFailed(type,ex);
	}

	/**
	 * Sends the bitmap to listeners and to the app widget only when the widget id is positive.
	 */
	protected void showBitmap(final Bitmap bitmap) {
		if (bitmap == null) {
			Log.e(this.toString(), "bitmap is null");
			return;
		}

		// 更新widget

		if (getWidgetId() > 0) {
			notifyBitmap(bitmap);

			AppWidgetManager appWidgetManager = AppWidgetManager
					.getInstance(getContext().getApplicationContext());

			RemoteViews remoteViews =null;
			switch(align){
				case 1:
				case 5:
				case 6:
					remoteViews = new RemoteViews(getContext().getPackageName(), R.layout.xwidgetmain_top);
					break;
				case 2:
				case 7:
				case 8:
					remoteViews = new RemoteViews(getContext().getPackageName(), R.layout.xwidgetmain_bottom);
					break;
				default:
					remoteViews = new RemoteViews(getContext().getPackageName(), R.layout.xwidgetmain);
					break;
			}

				Bitmap sBitmap=bitmap;
				// 旧系统上缩小过大的图
				if (android.os.Build.VERSION.SDK_INT < 14) {
					// Example: a 400x400 bitmap has 160000 pixels, above 129000, so on SDK below
					// 14 it goes through XWLib.adjustBitmapSize first.
					if ((sBitmap.getWidth() * sBitmap.getHeight()) > 129000) {
						Log.i(this.toString(), "updateAppWidget->adjustBitmapSize  SDK="
								+ android.os.Build.VERSION.SDK_INT);
						sBitmap = XWLib.adjustBitmapSize(sBitmap);
					}
				}
				remoteViews.setViewVisibility(R.id.img, View.VISIBLE);

				// A failure to attach the bitmap is only printed; the layout and click wiring are
				// still pushed.
				try {
					remoteViews.setImageViewBitmap(R.id.img, sBitmap);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				setBackgroundClick(remoteViews,R.id.bglayout);
				layoutSlots(remoteViews);				
				updateProgressBars(remoteViews);		
			appWidgetManager.updateAppWidget(getWidgetId(), remoteViews);

			Log.i(this.toString(),this.getMessage()+"  ("+this.getWidgetId()+") updateXWidgetById!!! -- "+this.getId());
			
		}
	}


	/**
	 * Starts a new painter thread on each call when the widget has an id; the clip rectangle is
	 * not passed on.
	 */
	@Override
	public void onClip(Rect clip) {
 

		if(getId()!=null){			
			 refreshThread=new Thread(new BitmapPainter(this));
			 refreshThread.start();
			
		}
	}

	
	/**
	 * Allocates an ARGB_8888 bitmap of the content size at 4 bytes per pixel, so 400x400 takes
	 * 640000 bytes; createBitmap throws if either side is zero or less.
	 */
	@Override
	protected void onDetach(){ 
		int height=getHeight();
		int width=getWidth();
		
		if (android.os.Build.VERSION.SDK_INT < 14) { 
			if(height>XWLib.screenWidth*1.5)
				height=(int) (XWLib.screenWidth*1.5);
			if(width>XWLib.screenWidth*1.5)
				width=(int) (XWLib.screenHeight*1.5);
		 
		} 
		
		 
		bitmap=Bitmap.createBitmap(width, height,Bitmap.Config.ARGB_8888);
	}
	
	
	/**
	 * interrupt only sets the thread's flag, so painting stops only where the painter checks it;
	 * the bitmap is dropped without being recycled.
	 */
	@Override
	public void clearAll(){
		if(refreshThread!=null)
			try {
				refreshThread.interrupt();
			} catch (Exception ex) {
				
			}
		super.clearAll();		
		bitmap=null;
		canvas=null;
		refreshThread=null;
	}
	
	/**
	 * Returns the live bitmap, which is null after clearAll or after onLoadFailed without
	 * keepBitmap.
	 */
	@Override
	public Bitmap getPreviewBitmap(){
		return bitmap;
	}
}

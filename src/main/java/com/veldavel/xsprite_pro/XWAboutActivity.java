/*
 * Shows the app's dialog-style about screen: app text, the version from PackageManager, a logo
 * sized to the screen, a text that opens a web page, and a version line that opens an email
 * chooser. onCreate sizes the views from the display metrics and attaches a click listener to each
 * view. A touch outside the window, the Back key and most of the views close it through
 * closeDialog.
 */
package com.veldavel.xsprite_pro;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

public class XWAboutActivity extends LibraryInitActivity {
	
	/**
	 * Throws when the app's own package cannot be found; onCreate catches this and leaves the
	 * version text unchanged.
	 */
	private String getVersionName() throws PackageManager.NameNotFoundException
    {
    	PackageInfo pinfo = getPackageManager().getPackageInfo(getPackageName(), 0);
    	return pinfo.versionName;
    }

    public void closeDialog()
    {
    	finish();
    }

    /**
     * This method is needed to force the activity to close when touching
     * outside boundaries
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
            Rect rect_dialog = new Rect();
            getWindow().getDecorView().getHitRect(rect_dialog);
            // A touch outside the decor view's hit rectangle closes the dialog, but the event is
            // still dispatched as usual.
            if (!rect_dialog.contains((int)event.getX(), (int)event.getY()))
            {
                    closeDialog();
            }
            return super.dispatchTouchEvent(event);
    }

	@Override
    protected void onCreate( Bundle savedInstanceState )
    {
            final Context c = this;
            super.onCreate( savedInstanceState );
            setContentView( R.layout.xw_about );
            
            DisplayMetrics displayMetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            // Both sides are taken at 90%; a 1080x1920 display gives 972x1728, so the logo uses
            // 972.
            int dispWidth = (int) Math.round(displayMetrics.widthPixels*0.9);
            int dispHeight = (int) Math.round(displayMetrics.heightPixels*0.9);
            // the logo uses the smaller of both sizes
            if (dispWidth <= dispHeight)
            	dispHeight = dispWidth;

            //Set the max width of textapp to break the text
    		TextView text_app= (TextView)findViewById( R.id.textapp );
    		text_app.setWidth(dispWidth);

            // show the version
    		TextView text_ver= (TextView)findViewById( R.id.textver );
    		// Any failure, including a missing version, is caught, and the text keeps its layout
    		// default.
    		try {
				text_ver.setText( this.getResources().getString(R.string.ver) + " " + getVersionName());
			} catch (Resources.NotFoundException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}

            //Set resize width & height of logo
            ImageView img_logo= (ImageView)findViewById( R.id.imglogo );
		    ViewGroup.LayoutParams params = img_logo.getLayoutParams();
		    // Layout params can be null before the view is attached, and in that case the logo
		    // keeps its layout size.
		    if (params != null){
		       // The logo is a square at 75% of the smaller side, so 972 gives 729.
		       params.width = (int) (dispHeight * 0.75);
		       params.height =(int) (dispHeight * 0.75);
		       img_logo.setLayoutParams(params);
		    }
    		img_logo.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v)
				{
					closeDialog();
				}
			});

			TextView txtInfo = (TextView) findViewById(R.id.textinfo);
			// Made clickable and focusable so that the text can act as a link.
			txtInfo.setClickable(true);
			txtInfo.setFocusable(true);
			
			txtInfo.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v)
				{
					Intent intent = new Intent(Intent.ACTION_VIEW,
							Uri.parse("http://sprite.example"));
					startActivity(intent);
				}
			});

    		View layoutbg= findViewById(R.id.layoutbg);
    		layoutbg.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v)
				{
					closeDialog();
				}
			});

    		View layout= findViewById(R.id.layout);
    		// The listener does nothing, so taps on the dialog body are consumed there rather than
    		// closing the dialog.
    		layout.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v)
				{
				}
			});

            findViewById( R.id.textapp ).setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v)
				{
					closeDialog();
				}
			});

            findViewById( R.id.textver ).setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v)
				{
					try {
			        	Intent intent = new Intent(Intent.ACTION_SEND);
			        	// The message/rfc822 type limits the chooser to apps that handle email.
			        	intent.setType("message/rfc822");
			        	intent.putExtra(Intent.EXTRA_EMAIL, new String[] { "feedback@sprite.example" }); 
			        	intent.putExtra(Intent.EXTRA_SUBJECT, "Feedback!");
			        	intent.putExtra(Intent.EXTRA_TEXT, "I can help translation for " + c.getPackageName() + ".\n\n---\nPlease attach screenshot\n---");  
			        	c.startActivity(Intent.createChooser(intent, "Send your email in:")); 
					} catch (Exception e)	{
						// ignore when no mail app is available
					} 
				}
			});
	}
    
    
 

    

    

	@Override
    protected void onStop() {
            super.onStop();


    }

    @Override
    public boolean onKeyDown( int keyCode, KeyEvent event )
    {
            // Only the key-down of Back closes the dialog; other keys go to the default handling.
            if ( keyCode == KeyEvent.KEYCODE_BACK
                            && event.getAction() == KeyEvent.ACTION_DOWN  ) {
            	closeDialog();
                return true;
            } else {
                    return super.onKeyDown( keyCode, event );
            }
    }

    @Override
    protected void onDestroy() {
            	super.onDestroy();
    }


}

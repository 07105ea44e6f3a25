/*
 * Shows a dialog-style about screen for one widget: a preview from the Default.png in its base
 * directory, plus its name, author and description. onCreate takes the widget id from the intent
 * extras, looks the widget up through WidgetManager, and finishes at once if the id is invalid or
 * no widget is found. A touch outside the window, a click on any of the shown views, and the Back
 * key each close the activity.
 */
package com.veldavel.xsprite_pro;

import android.appwidget.AppWidgetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veldavel.xsprite_pro.app.AbstractWidget;
import com.veldavel.xsprite_pro.app.WidgetManager;

public class WidgetAboutActivity extends LibraryInitActivity {
	
	/**
	 * Filled from the intent extras in onCreate.
	 */
	int widgetId = -1;

	
	public Bitmap loadPreviewBitmap(String imagePath)
	{
    	// Returns null when the file cannot be decoded, and setting a null bitmap leaves the
    	// preview empty.
    	Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
		return bitmap;
	}
	
	
    /**
     * This method is needed to force the activity to close when touching
     * outside boundaries
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
            Rect rect_dialog = new Rect();
            getWindow().getDecorView().getHitRect(rect_dialog);
            // Touches outside the decor view's hit rectangle finish the activity; the event is
            // still passed on to the superclass.
            if (!rect_dialog.contains((int)event.getX(), (int)event.getY()))
            {
        		finish();
            }
            return super.dispatchTouchEvent(event);
    }

	@Override
    protected void onCreate( Bundle savedInstanceState )
    {
            super.onCreate( savedInstanceState );
	        setContentView(R.layout.widget_about_layout);

	        
    		Bundle extras = getIntent().getExtras();
    		if (extras != null)
            {
            	widgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID,
            			AppWidgetManager.INVALID_APPWIDGET_ID);
            }
            // finish when no widget id was given
    		if (widgetId == AppWidgetManager.INVALID_APPWIDGET_ID)
    		{
    			finish();
    			return;
    		}
    		
    		AbstractWidget widget = WidgetManager.getInstance(
    				getApplicationContext()).getWidget(widgetId);
    		if (widget == null)
    		{
    			finish();
    			return;
    		}

	        
	        DisplayMetrics displayMetrics = new DisplayMetrics();
	        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
	        // The text width is 65% of the screen, so a 1080-pixel-wide display gives 702.
	        int dispWidth = (int) Math.round(displayMetrics.widthPixels*0.65);
	        
	        // Set the max width of text_space to break the text
	        TextView text_space = (TextView)findViewById(R.id.text_space);
	        text_space.setWidth(dispWidth);
	        // An invisible view still takes its layout space, so this width shapes the layout
	        // without any text showing.
	        text_space.setVisibility(View.INVISIBLE);
    		RelativeLayout layout= (RelativeLayout)findViewById(R.id.layout);
    		layout.setOnClickListener(new OnClickListener() 
			{
				@Override
				public void onClick(View v)
				{
					finish();
				}
			});

            ImageView image_preview = (ImageView) findViewById( R.id.image_preview );
            String state = Environment.getExternalStorageState();
    		// The preview is loaded only while external storage is mounted; otherwise the image
    		// view keeps what the layout gives it.
    		if( Environment.MEDIA_MOUNTED.equals( state ) ) {
            	String image_path = widget.getBaseDirectory()+"/Default.png";
                Bitmap bitmap = loadPreviewBitmap( image_path );
                image_preview.setImageBitmap( bitmap);
            }
    		image_preview.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v)
				{
					finish();
				}
			});
    		
    		// (Author name) or (unknown) - (skin name)
            String author = "unknown";
            String rec = widget.getAuthorName();
            // An empty author name is shown as "unknown", giving "by unknown".
            if (!"".equals(rec))
            	author = rec;

            TextView text_title = (TextView) findViewById( R.id.text_title );
            text_title.setText( widget.getName() );
    		text_title.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v)
				{
					finish();
				}
			});
    		
    		TextView text_author = (TextView) findViewById( R.id.text_author );
    		text_author.setText( "by " + author);
    		text_author.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v)
				{
					finish();
				}
			});

    		TextView text_desc = (TextView) findViewById( R.id.text_desc );
    		text_desc.setText(widget.getDescription());
    		text_desc.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v)
				{
					finish();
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
            // Only the key-down of Back is consumed here; other keys go to the default handling.
            if ( keyCode == KeyEvent.KEYCODE_BACK
                            && event.getAction() == KeyEvent.ACTION_DOWN  )
            {
            	finish();
            	return true;
            } else {
                    return super.onKeyDown( keyCode, event );
            }
    }



}

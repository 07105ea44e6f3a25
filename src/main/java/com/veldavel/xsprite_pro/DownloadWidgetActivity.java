/*
 * Shows one downloadable widget from the intent extras (title, image URL, author, size, download
 * count, update date, description) and starts its download in DownloadWidgetService. Touches on
 * the activity go to a GestureDetector built from DownloadWidgetGestureListener, and each content
 * view gets its own touch-forwarder or click-listener object holding this activity. Starting a
 * download, the back key and the home button all leave through finishWithResult, so the activity
 * always ends with RESULT_FIRST_USER. The service intent is kept in the shared static
 * XWLib.pendingIntent, which the service sets to null when it stops.
 */
package com.veldavel.xsprite_pro;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.veldavel.xsprite_pro.util.WebImageView;
import com.veldavel.xsprite_pro.util.NetUtil;

public class DownloadWidgetActivity extends BaseActivity{
	GestureDetector gestureDetector;
	ProgressDialog progressDialog = null;
	/**
	 * Storage is checked before the network; either failure shows a toast and starts nothing.
	 */
	public void DownloadButtonClicked(View view){
		if (!XWLib.isExternalStorageMounted()){
			Toast.makeText(this, getResources().getString(R.string.can_not_find_sdcard), Toast.LENGTH_SHORT).show();
		} else {
			if (!NetUtil.isNetworkAvailable(getApplicationContext())) {
	            Toast.makeText(this, getResources().getString(R.string.no_network), Toast.LENGTH_SHORT).show();
	            return;
	        }
			
			Intent intent = this.getIntent();
			// A missing "id" extra passes -1, which the service ignores because it rejects ids
			// below zero; cancel_download false makes the service treat the intent as a new
			// download.
			XWLib.pendingIntent = new Intent(getApplicationContext(), DownloadWidgetService.class);
			XWLib.pendingIntent.putExtra("id", intent.getIntExtra("id", -1) );
			XWLib.pendingIntent.putExtra("title", intent.getStringExtra("title"));
			XWLib.pendingIntent.putExtra("link", intent.getStringExtra("link"));
			XWLib.pendingIntent.putExtra("cancel_download", false);
			startService(XWLib.pendingIntent);
			Button button = (Button)findViewById(R.id.download_button);
			button.setText(getResources().getString(R.string.downloading_widget));
			button.setEnabled(false);
			// The activity closes right after the service starts, and the download carries on
			// under the service's notification.
			this.finishWithResult();
		}
	}
	
	public void finishWithResult(){
		this.setResult(RESULT_FIRST_USER);
		this.finish();
	}
	
	public boolean onTouchEvent (MotionEvent event){
		return gestureDetector.onTouchEvent(event);
	}

	/**
	 * This field initializer runs before onCreate, so the listener already exists when the
	 * GestureDetector is built.
	 */
	private GestureDetector.OnGestureListener gestureListener =
	    new DownloadWidgetGestureListener(this);

	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.download_widget_layout);
		ActionBar ab = this.getSupportActionBar();
		ab.setBackgroundDrawable( this.getResources().getDrawable(R.drawable.main_title_background) );
		ab.setHomeButtonEnabled(true);
		ab.setDisplayHomeAsUpEnabled(true);
		gestureDetector = new GestureDetector(this, gestureListener);
		Intent intent = getIntent();
		setTitle(intent.getStringExtra("title"));
		findViewById(R.id.xwidget_content_layout).setOnTouchListener( new DownloadWidgetTouchForwarderTwo(this) );
		findViewById(R.id.scrollview1).setOnTouchListener( new DownloadWidgetTouchForwarderThree(this) );
		findViewById(R.id.dlgroup).setOnTouchListener( new DownloadWidgetTouchForwarderFour(this) );
		// Uri.parse throws on null, so the "img" extra must be present.
		String url = intent.getStringExtra("img");
		WebImageView img =  (WebImageView) findViewById(R.id.img);
    	img.fadeIn = false;
        img.setImageURI(Uri.parse(url));
        img.setOnTouchListener( new DownloadWidgetTouchForwarderFive(this) );
		TextView textview = (TextView) findViewById(R.id.textapp);
		textview.setText(intent.getStringExtra("title"));
		textview.setOnClickListener( new DownloadWidgetClickListenerOne(this) );
		textview.setOnTouchListener( new DownloadWidgetTouchForwarderSix(this) );
		TextView textview2 = (TextView) findViewById(R.id.textver);
		// Four resource labels are each joined to their extra with ": ", and the pairs are
		// separated by three spaces; a missing extra shows up as "null".
		textview2.setText(getApplicationContext().getString(R.string.author)
				+ ": " + intent.getStringExtra("author") + "   "
				+ getApplicationContext().getString(R.string.filesize) + ": "
				+ intent.getStringExtra("size") + "   "
				+ getApplicationContext().getString(R.string.downloads) + ": "
				+ intent.getStringExtra("downloads") + "   "
				+ getApplicationContext().getString(R.string.updatedate) + ": "
				+ intent.getStringExtra("updated"));
		textview2.setOnClickListener( new DownloadWidgetClickListenerTwo(this) );
		textview2.setOnTouchListener( new DownloadWidgetTouchForwarderSeven(this) );
		TextView desc = (TextView) findViewById(R.id.textdesc);
		desc.setText(intent.getStringExtra("description"));
		desc.setOnTouchListener( new DownloadWidgetTouchForwarderOne(this) );
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent e) {
		boolean result;
		// Action 0 is KeyEvent.ACTION_DOWN, so back finishes on key-down and the matching key-up
		// never reaches the default handler.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (e.getAction() == 0)){
			this.finishWithResult();
			result = true;
		} else {
			result = super.onKeyDown(keyCode, e);
		}
		return result;
	}
	
	public boolean onOptionsItemSelected(MenuItem it){
		boolean result;
		// The action-bar home button, enabled in onCreate, exits the same way as back.
		if ( it.getItemId() == android.R.id.home){
			this.finishWithResult();
			result = true;
		} else {
			result = super.onOptionsItemSelected(it);
		}
		return result;
	}

}

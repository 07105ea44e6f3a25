/*
 * Downloads widgets in the background, one WidgetDownloadTask per widget id, with each id's task
 * and notification kept in two maps. onStartCommand recognises three kinds of intent: an exit
 * check, a cancel for one id, and a request for a new download. A new download gets a progress
 * notification whose content intent restarts this service with cancel_download set for that id.
 * stopIfIdle stops the service only when no notification is tracked and, unless the stop is
 * forced, none of the listed XWLib fields equals 1. Stopping sets XWLib.pendingIntent to null and
 * XWLib.isDirty to true.
 */
package com.veldavel.xsprite_pro;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.IBinder;
import android.widget.RemoteViews;
import android.widget.Toast;

import java.io.File;
import java.util.HashMap;

public class DownloadWidgetService extends Service {
	public HashMap tasks = null;
	public HashMap notifications = null;
	NotificationManager nm = null;
	public void checkStop(){
		this.stopIfIdle(false);
	}

	/**
	 * mustExit skips the XWLib field checks but never the notification check.
	 */
	public void stopIfIdle(boolean mustExit){
		// Never stop while a download notification is still shown
		if ( notifications.size()>0 || ((mustExit == false) && (XWLib.lastStatus == 1 || XWLib.lastSkinIndex == 1 || XWLib.lastLayerIndex == 1 || XWLib.lastErrorCode == 1)) ) {
			return;
		}
		this.stopService(new Intent(getApplicationContext(), DownloadWidgetService.class));
		XWLib.pendingIntent = null;
		XWLib.isDirty = true;
	}
	
	
	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}
	
	@Override
	public void onCreate (){
		// The null guards keep the maps and the manager from being replaced if onCreate runs again
		// on the same instance.
		if ( tasks == null ) tasks = new HashMap();
		if ( notifications == null ) notifications = new HashMap();
		if ( nm == null ) nm = (NotificationManager)this.getSystemService(Service.NOTIFICATION_SERVICE);
		super.onCreate();
	}
	
	@Override
	public int onStartCommand (Intent intent, int flags, int startId){
		// A null intent, as on a system restart, is ignored.
		if ( intent == null ){
			return super.onStartCommand(intent, flags, startId);
		}
		if ( intent.getBooleanExtra("check_exit", false) == true ){
			this.stopIfIdle(intent.getBooleanExtra("must_exit", false));
			return super.onStartCommand(intent, flags, startId);
		}
		if (!XWLib.isExternalStorageMounted()){
			return super.onStartCommand(intent, flags, startId);
		}
		XWLib.ensureDirectories();
		int id = intent.getIntExtra("id", -1);
		// Ids below zero, including the -1 default, are ignored.
		if ( id<0 ){
			return super.onStartCommand(intent, flags, startId);
		}
		
		// Cancelling removes the notification entry, clears the shown notification, and stops and
		// forgets the task before checking whether the service can stop.
		if ( intent.getBooleanExtra("cancel_download", false) == true ){
			if ( notifications.get(id) != null ) notifications.remove(id);
			nm.cancel(id);
			AsyncTask task = (AsyncTask)tasks.get(id);
			if ( task != null ){
				tasks.remove(id);
				task.cancel(true);
			}
			checkStop();
			return super.onStartCommand(intent, flags, startId);
		}
		String title = intent.getStringExtra("title");
		String link = intent.getStringExtra("link");
		// For the title "My Clock (2)", spaces and parentheses become underscores, giving
		// "My_Clock__2_.xwp".
		String widgetFileName = title.replace(" ", "_").replace("(", "_").replace(")", "_").concat(".xwp");
		String cacheDir = XWLib.getAppCacheDir();
		
		// A repeated request for an id that already has a notification or a task is ignored, so
		// one widget never downloads twice at once.
		if ( notifications.get(id) != null ){
			return super.onStartCommand(intent, flags, startId);
		}
		
		if ( tasks.get(id) != null  ){
			return super.onStartCommand(intent, flags, startId);
		}
		
		File xdir = null;
		xdir = new File(cacheDir);
		if ( !xdir.exists() ) xdir.mkdir();
		
		// The task receives, in order: the id as text, the title, the link, the file name, and the
		// cache directory joined to the file name.
		String[] data = new String[] { String.valueOf(id), title,
				link, widgetFileName, cacheDir + widgetFileName };
		
		Intent ni = new Intent(getApplicationContext(), DownloadWidgetService.class);
		ni.putExtra("id", id);
		ni.putExtra("cancel_download", true);
		// Using the id as the request code gives every download its own cancel PendingIntent, and
		// FLAG_UPDATE_CURRENT refreshes that intent's extras.
		PendingIntent cancelPI = PendingIntent.getService(getApplicationContext(), id, ni, PendingIntent.FLAG_UPDATE_CURRENT);
		
		Notification notification = new Notification();
		// The notification is recorded before the task starts, so stopIfIdle keeps the service
		// alive while the download runs.
		notifications.put(id, notification);
		notification.icon = R.drawable.download_notification;
		notification.tickerText = getResources().getString(R.string.start_download_widget)+" "+title;
		notification.setLatestEventInfo(getApplicationContext(), notification.tickerText, "Initing...", cancelPI);
		notification.contentView = new RemoteViews(getPackageName(), R.layout.down_widget_notification);
		// Maximum 100, progress 0, and indeterminate until progress is reported.
		notification.contentView.setProgressBar(R.id.pb, 100, 0, true);
		notification.contentView.setTextViewText(R.id.down_tv, getResources().getString(R.string.start_download_widget)+" "+title);
		nm.notify(id, notification);
		
		Toast.makeText(getApplicationContext(), getResources().getString(R.string.start_download_widget)+" "+title, Toast.LENGTH_SHORT).show();
        
		WidgetDownloadTask task = new WidgetDownloadTask(this);
		// The task is stored before execute, so a cancel for this id can find it.
		tasks.put(id, task);
		task.execute(new String[][] { data });
		return super.onStartCommand(intent, flags, startId);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}

}

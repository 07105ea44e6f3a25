/*
 * Downloads a widget archive for DownloadWidgetService and installs it, reporting through the
 * service's notification for that download. doInBackground runs download off the UI thread, which
 * streams the file to disk and publishes percentages. onProgressUpdate and onPostExecute then hand
 * these to onDownloadProgress and onDownloadFinished on the UI thread. Those callbacks read the
 * fields that download sets. The service's tasks and notifications maps are keyed by
 * notificationId, and the service stops once its last notification entry is removed.
 */
package com.veldavel.xsprite_pro;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

import com.veldavel.xsprite_pro.app.LocalWidgets;

class WidgetDownloadTask extends AsyncTask {
	/** The service the task will run in */
	final DownloadWidgetService service;

	/**
	 * This stays -1 when the id cannot be parsed, which makes download return false at once.
	 */
	int notificationId = -1;

	String appName = "";
	String filePath = "";
	String downloadUrl = "";
	String extra = "";

	/**
	 * Creates a new instance of this download task.
	 * 
	 * @param service
	 *            the referencing service
	 */
	WidgetDownloadTask(DownloadWidgetService service) {
		this.service = service;
	}

	

	/**
	 * Downloads the widget archive in the background.
	 * 
	 * @param params
	 *            some required properties
	 * @return <code>true</code> if the download succeeded, otherwise
	 *         <code>false</code>
	 */
	protected Boolean download(String[]... params) {

		try {
			// params[0] must hold five strings in order: id, name, URL, extra and target file
			// path.
			notificationId = Integer.parseInt(params[0][0]);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		if (notificationId < 0) {
			return false;
		}

		appName = params[0][1];
		downloadUrl = params[0][2];
		extra = params[0][3];
		filePath = params[0][4];

		try {
			// download
			HttpClient httpclient = new DefaultHttpClient();
			// get response
			HttpGet get = new HttpGet(downloadUrl);
			HttpResponse response = httpclient.execute(get);
			// get the file from response
			HttpEntity entity = response.getEntity();
			long len = entity.getContentLength();
			int index = 0;
			int p = 0;
			int sp = 0;
			// writer the file
			FileOutputStream writer = new FileOutputStream(new File(filePath));
			InputStream is = entity.getContent();
			if (is != null) {
				byte[] data = new byte[128];
				int by = -1;
				while ((by = is.read(data)) != -1) {
					writer.write(data, 0, by);
					index = index + by;
					if (len > 0) {
						// Progress is a percent of the declared length, and an unknown length of
						// zero or less reports nothing. With 10,000 bytes read 128 at a time, p
						// goes 1, 2, 3, 5, 6, and only 6 is published; the next is published once
						// p reaches 12.
						p = (int) ((float) index / len * 100);
						// report only steps of more than 5 percent and the end
						if (p - sp > 5 || p >= 100) {
							this.publishProgress(new Integer[] { p });
							sp = p;
						}
					}

				}
				writer.close();
			}

		} catch (Exception e) {
			// Any failure in the request, the stream or the file write ends the download with
			// false.
			e.printStackTrace();
			return false;
		}
		return true;
	}

	protected void onDownloadProgress(Integer... progress) {
		if (service.notifications != null) {
			// Updates stop silently when the service holds no notification for this id.
			Notification mNotification = (Notification) service.notifications.get(notificationId);
		    if(mNotification==null)
		    	return;
			mNotification.contentView.setProgressBar(R.id.pb, 100, progress[0], false);
			mNotification.contentView.setTextViewText(
					R.id.down_tv,
					service.getResources().getString(R.string.download_widget)
							+ " " + appName + "  " + progress[0] + "%");
			service.nm.notify(notificationId, mNotification);
		}
	}

	protected void onDownloadFinished(Boolean result) {
		 // The task is dropped from the service's map before the result is checked, for success
		 // and failure alike.
		 service.tasks.remove(Integer.valueOf(notificationId));
		 
		 if(result){
			 // An early return here also skips the notification removal and the service stop at
			 // the end of this method.
			 if( service.notifications==null)
		    	  return;
			Notification mNotification = (Notification) service.notifications.get(notificationId);
		    if(mNotification==null)
		    	return;
			mNotification.contentView.setTextViewText(R.id.down_tv, service.getResources().getString(R.string.installing_widget)+" " +appName);
			 service.nm.notify(notificationId, mNotification);
	            try {
 	               // The archive is extracted to a folder named by XWLib.getBaseName(filePath)
 	               // under the widgets root; any failure here switches the notification and a
 	               // toast to the download error text.
 	               com.veldavel.xsprite_pro.util.ZipUtil.unzip(filePath,
                       XWLib.getWidgetsRootDir()+XWLib.getBaseName(filePath)+"/");
	               mNotification.contentView.setTextViewText(R.id.down_tv, appName+" "+
	            		   service.getResources().getString(R.string.installed) );
	               
	               Intent intent = new Intent(
	            		   service.getApplicationContext(),
	            		  DownloadWidgetService.class);
	               intent.putExtra("id", notificationId);
	               intent.putExtra("cancel_download", true);
	   			   // Tapping the finished notification sends DownloadWidgetService an intent with
	   			   // this id and cancel_download set. Using notificationId as the request code
	   			   // keeps each download's pending intent separate, and FLAG_UPDATE_CURRENT
	   			   // refreshes its extras.
	   			   PendingIntent contentIntent = PendingIntent.getService(
	   						   service.getApplicationContext(), notificationId,
	   					intent, PendingIntent.FLAG_UPDATE_CURRENT);	
	               mNotification.icon = R.drawable.download_notification;
	               mNotification.tickerText=appName+" "+
	            		   service.getResources().getString(R.string.installed) ;

	               // show notification
	               mNotification.setLatestEventInfo(
	            		   service.getApplicationContext(), appName,
	            		   service.getResources().getString(R.string.down_installed), contentIntent);
	               service.nm.notify(notificationId, mNotification);
	               
	               Toast.makeText(service.getApplicationContext(), appName+" "+
	            		   service.getResources().getString(R.string.installed), Toast.LENGTH_SHORT).show();
	               
	    			// clear installed widgets
		    			LocalWidgets.clearCacheAsync(null);
		    			//send broadcast message
		    		   	Intent msgintent = new Intent();
		    		   	// The completed install is announced with the widgetInstallComplete action
		    		   	// to any registered receivers.
		    		   	msgintent.setAction("com.veldavel.xsprite_pro.widgetInstallComplete");
		    		   	service.getApplicationContext().sendBroadcast(msgintent);
		    		} catch (Exception e) {
						e.printStackTrace();
						mNotification.contentView.setTextViewText(R.id.down_tv, appName+" "+
								service.getResources().getString(R.string.download_error));
						service.nm.notify(notificationId, mNotification);
						Toast.makeText(service.getApplicationContext(), appName+" "+
								service.getResources().getString(R.string.download_error), Toast.LENGTH_SHORT).show();
					}
	            
			

		}else{
			   // A failed download only shows a toast; the notification is not updated here.
			   Toast.makeText(service.getApplicationContext(), appName+" "+
					   service.getResources().getString(R.string.download_error), Toast.LENGTH_SHORT).show();
			
		}
		 
		 service.notifications.remove(Integer.valueOf(notificationId));
		 //notification count
		 if(service.notifications.size()<=0){
			 // When this was the last pending notification, the service is stopped,
			 // XWLib.pendingIntent is reset and XWLib.isDirty is set.
			 service.stopService(new Intent(service.getApplicationContext(), DownloadWidgetService.class));
			 XWLib.pendingIntent = null;
			 XWLib.isDirty = true;
			 if (XWLib.isPendingRestart) {
				return;
			}
		 }
		 super.onPostExecute(result);
	}

	@Override
	protected Object doInBackground(Object... params) {
		// The cast needs the execute argument array itself to be a String[][].
		return download((String[][]) params);
	}

	@Override
	protected void onCancelled() {
		service.nm.cancel(notificationId);
		super.onCancelled();
	}

	@Override
	protected void onPostExecute(Object result) {
		onDownloadFinished((Boolean) result);
	}

	@Override
	protected void onProgressUpdate(Object... progress) {
		// publishProgress always passes an Integer[], so this cast holds.
		onDownloadProgress((Integer[]) progress);
	}
	
	
}

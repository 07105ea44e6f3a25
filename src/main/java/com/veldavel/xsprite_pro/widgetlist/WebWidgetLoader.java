/*
 * Loads a widget list page off the main thread: doInBackground first takes a list from
 * loadWidgetFile and publishes it at once as progress, so the adapter shows it before any further
 * work. fetchWidgetList runs only if forceReload is set or that first list was null, and its
 * result replaces the shown list in onPostExecute; onDone runs in every case.
 */
package com.veldavel.xsprite_pro.widgetlist;

import android.os.AsyncTask;

import com.veldavel.xsprite_pro.app.WidgetManager;
import com.veldavel.xsprite_pro.util.PagedFilterList;

class WebWidgetLoader extends AsyncTask {
	private final int pageIndex;
	private final boolean forceReload;
	private final Runnable onProgress;
	final WebWidgetAdapter adapter;
	private final Runnable onDone;

	WebWidgetLoader(final WebWidgetAdapter adapter,int pageIndex, boolean forceReload, Runnable onProgress, Runnable onDone) {
		this.adapter=adapter;
		this.pageIndex=pageIndex;
		this.forceReload=forceReload;
		this.onProgress=onProgress;
		this.onDone=onDone;
	}

	protected PagedFilterList loadInBackground(final Object... args) {
		PagedFilterList list = WidgetManager.getDefaultInstance().loadWidgetFile(null, pageIndex);
		publishProgress(new PagedFilterList[]{list});
		// When the first list is kept, null is returned so deliverWidget leaves it in place.
		if (forceReload||list==null){
			return WidgetManager.getDefaultInstance().fetchWidgetList(null,pageIndex);
		}
		return null;
	}

	protected void deliverWidget(PagedFilterList result) {
		if (result!=null){
			adapter.setWidgetList(result);
		}
		if (onDone!=null){
			onDone.run();
		}				
	}

	protected void updateProgress(final PagedFilterList... values) {
		final PagedFilterList list = values[0];
		adapter.setWidgetList(list);
		if (onProgress!=null){
			onProgress.run();
		}
	}
	@Override
	protected Object doInBackground(final Object... params) {
		return loadInBackground(params);
	}
	@Override
	protected void onPostExecute(final Object result) {
		deliverWidget((PagedFilterList) result);
	}
	@Override
	protected void onProgressUpdate(final Object... values) {
		updateProgress((PagedFilterList[]) values);
	}
}

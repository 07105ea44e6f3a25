/*
 * Shows a page-limited PagedFilterList of FeedItem entries as rows with a preview image, a title
 * and an author, downloads and description text. refresh starts a WebWidgetLoader that installs
 * lists through setWidgetList, search narrows the list with setFilter, and reloadCache asks the
 * list for its next page; each of these redraws the rows.
 */
package com.veldavel.xsprite_pro.widgetlist;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.veldavel.xsprite_pro.R;
import com.veldavel.xsprite_pro.util.FeedItem;
import com.veldavel.xsprite_pro.util.PagedFilterList;
import com.veldavel.xsprite_pro.util.WebImageView;

public class WebWidgetAdapter extends BaseAdapter {
	private LayoutInflater inflater;
    private Context context;
    private PagedFilterList widgetList;
	/**
	 * The last started loader; isLoading checks whether it is still running so refresh never
	 * starts a second one.
	 */
	private AsyncTask loadTask;
    public WebWidgetAdapter(Context context){
    	inflater = LayoutInflater.from(context);
    	this.context = context;
    }
    public FeedItem getWidget(int position){
    	return widgetList!=null?widgetList.getItem(position):null;
    }
    /**
     * Swapping in a different list clears the old one first; passing the same instance does
     * nothing and does not redraw.
     */
    public void setWidgetList(PagedFilterList list){
    	if (list!=widgetList){
    		if(widgetList!=null) {
    			widgetList.clear();
    		}
    		widgetList = list;
    		notifyDataSetChanged();
    	}
    }
	public void search(String key) {
		if (widgetList!=null){
			widgetList.setFilter(key);
			notifyDataSetChanged();
		}
	}
	/**
	 * Ignored while a load is running, so the onDone and onProgress of such a call are never run.
	 */
	public void refresh(boolean forceReload, int pageIndex, final Runnable onDone, final Runnable onProgress){
		if(!isLoading()){			
			WebWidgetLoader loader = new WebWidgetLoader(this,pageIndex, forceReload, onProgress, onDone);
			loadTask = loader;
			loader.execute();
		}
	}
	/**
	 * Returns nextPage's result, or false when no list is set.
	 */
	public boolean reloadCache() {
		if (widgetList==null) return false;
		boolean flag = widgetList.nextPage();
		notifyDataSetChanged();
		return flag;
	}
    public PagedFilterList getWidgetList() {
		return widgetList;
	}
    public boolean isLoading(){
    	return loadTask!=null&&loadTask.getStatus()==AsyncTask.Status.RUNNING;
    }
	@Override
	public int getCount() {
		// Only the pages shown so far; reloadCache shows one more.
		return widgetList==null?0:widgetList.getPageEnd();
	}
	@Override
	public Object getItem(int position) {		
		return getWidget(position);
	}
	@Override
	public long getItemId(int position) {
		return 0;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view=null;
		WebWidgetViewHolder biholder=null;
		if (convertView==null){
			biholder=new WebWidgetViewHolder();
			view = inflater.inflate(R.layout.webwidgetlist, null);
			biholder.image=(WebImageView)view.findViewById(R.id.img);
			biholder.title=(TextView)view.findViewById(R.id.title);
			biholder.info=(TextView)view.findViewById(R.id.info);
			view.setTag(biholder);
		}else{
			view=convertView;
			biholder=(WebWidgetViewHolder) view.getTag();
		}
		// Reads widgetList directly, relying on getCount being 0 while it is null.
		FeedItem item = widgetList.getItem(position);
		if (item!=null){
			String previewUrl = item.getPreview();
			if (previewUrl!=null&&!"".equals(previewUrl)){
				biholder.image.setImageURI(Uri.parse(previewUrl));
			}
			biholder.title.setText(item.getTitle());
			// Reads as the localized author label, the author, five spaces, the downloads label
			// and count, then the description on a second line.
			biholder.info.setText(context.getString(R.string.author)+": "+item.getAuthor()+"     "+context.getString(R.string.downloads)+": "+item.getDownloads()+"\n"+item.getDescription());
		}
		return view;
	}	
}

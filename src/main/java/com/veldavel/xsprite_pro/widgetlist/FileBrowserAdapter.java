/*
 * Backs a file list over one directory at a time: entries holds path strings gathered and sorted
 * by refresh, or filled by search, and getView builds each row from a File made from that path.
 * Clicks go through onEntryClick, whose behaviour depends on selectionMode, and checked positions
 * live in checkedItems, which refresh clears. All navigation funnels through setDirectory, which
 * maps null or the filesystem root to homeDir and reports the previous directory to the listener.
 * Scroll state gates icon loading: while the list moves, rows show a placeholder, and going idle
 * redraws them with real icons.
 */
package com.veldavel.xsprite_pro.widgetlist;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
import android.text.format.DateFormat;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.veldavel.xsprite_pro.R;
import com.veldavel.xsprite_pro.XWLib;
import com.veldavel.xsprite_pro.util.FileSearcher;
import com.veldavel.xsprite_pro.util.FileUtils;
import com.veldavel.xsprite_pro.util.ImageLoader;
import com.veldavel.xsprite_pro.util.SearchListener;

import java.io.File;
import java.io.FileFilter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FileBrowserAdapter extends BaseAdapter implements OnScrollListener {
	/**
	 * Fixed at class load; showFileIcon compares directories against these three to pick special
	 * folder icons.
	 */
	public static File appDir = new File(XWLib.getAppRootDir());
	public static File widgetDir = new File(XWLib.getWidgetsRootDir());
	public static File sdcardRoot = Environment.getExternalStorageDirectory();
	/**
	 * Replaces a null or root directory in setDirectory and stops canGoUp; setHomeDir resets it to
	 * the root path when given null.
	 */
	private File homeDir = new File("/");
	
	/**
	 * One pending task per badge view, so a recycled row cancels the task it started for the file
	 * it showed before.
	 */
	static Map thumbTasks = new HashMap();
	private LayoutInflater inflater;
	/**
	 * Path strings of the shown rows, or null until a readable directory is first refreshed;
	 * search and ListResultCallback fill or replace it.
	 */
	List entries;
	private FileActionListener listener;
	private Context context;
	/**
	 * Checked positions, created lazily by toggleSelection; positions index entries, so refresh
	 * clears them.
	 */
	private SparseBooleanArray checkedItems = null;
	/**
	 * When true, toggling a row first clears every other check, giving single selection.
	 */
	private boolean clearOnSelect=true;
	/**
	 * Defaults to 1; onEntryClick decides what a click does for each value.
	 */
	private int selectionMode=1;
	private File currentDir;
	private boolean loading;
	/**
	 * True while the list is flung or dragged; getView then skips icon loading.
	 */
	private boolean scrolling;
	
	/**
	 * Hides hidden files by default; a non-null filter given to the constructor replaces it.
	 */
	FileFilter filter = new HiddenFileFilter(this);
	/**
	 * Scales by powers of 1024 and keeps two decimals by truncation: the value is multiplied by
	 * 100, integer-divided by 1024, then divided by 100 as a double. Example: 1536 bytes gives
	 * 153600/1024 = 150, so 1.5KB; 1500 bytes gives 146, so 1.46KB. Larger ranges shift right
	 * first, so 3 MiB gives 3072*100/1024 = 300, so 3.0MB.
	 */
	public static String formatSize(long bytes) {
		if (bytes < 1024) {
			return bytes + "B";
		} else if (bytes < 1024 * 1024) {
			bytes *= 100;
			double s = bytes / 1024;
			return s / 100 + "KB";
		} else {
			if (bytes < Math.pow(2, 30)) {
				bytes = (bytes >> 10) * 100;
				double s = bytes / 1024;
				return s / 100 + "MB";
			} else {
				if (bytes < Math.pow(2, 40)) {
					bytes = (bytes >> 20) * 100;
					double s = bytes / 1024;
					return s / 100 + "GB";
				}else{
					bytes = (bytes >> 30) * 100;
					double s = bytes / 1024;
					return s / 100 + "TB";				
				}
			}
		}
	}
	/**
	 * Starts an ItemCountTask for file into iconView after cancelling any task still pending for
	 * that same view; getView passes the size TextView here for folders, where files get a
	 * formatted length instead.
	 */
	private static void loadThumbnail(View iconView, File file, FileFilter filter){
		AsyncTask task = (AsyncTask) thumbTasks.get(iconView); 
		if (task != null){
			task.cancel(true);			
		}
		task = new ItemCountTask(filter, iconView);
		thumbTasks.put(iconView, task);		
		task.execute(new File[]{file});
	}
	/**
	 * Special images mark the widget, app and storage-root folders; inside the widget folder,
	 * readable subfolders show preview.jpg, else Default.png, else a generic icon; other folders
	 * get a plain folder icon, and files go to ImageLoader with a random size value from 0 to 199.
	 */
	private void showFileIcon(ImageView iconView, File file) {		
		if (file.isDirectory()){
			if (file.equals(widgetDir)){
				iconView.setImageResource(R.drawable.folder_widgets);
			}else if (file.equals(appDir)){
				iconView.setImageResource(R.drawable.folder_xwidget);
			}else if (file.equals(sdcardRoot)){
				iconView.setImageResource(R.drawable.folder_root);
			}else if (widgetDir.equals(getDirectory())&&file.canRead()) {				
				String previewImage = file.getAbsolutePath()+"/preview.jpg";
				if (!XWLib.fileExists(previewImage)){
					previewImage = file.getAbsolutePath()+"/Default.png";
				}
				if (XWLib.fileExists(previewImage)){
					ImageLoader.loadFileDelayed(iconView, new File(previewImage), randomThumbSize()); 
				}else{ 
					iconView.setImageResource(R.drawable.unknown_icon);
				}
			}else{
				iconView.setImageResource(R.drawable.folder);			
			}
		}else{
			ImageLoader.loadFileDelayed(iconView, file, randomThumbSize());
		}
	}
	/**
	 * i is a one-element array handed to CountingFilter so its callbacks can write the count back;
	 * the listing itself is discarded. A non-directory or unreadable path gives 0.
	 */
	static int countItems(File pathName, FileFilter filter){
		int[] i = new int[1];
		if (pathName.isDirectory()&&pathName.canRead()){
			pathName.list(new CountingFilter(filter, i));
		}
		return i[0];
	}
	/**
	 * The filter is set before setDirectory so the first refresh already uses it; no listener
	 * exists yet, so this first directory change is not reported.
	 */
	public FileBrowserAdapter(Context context, File directory,FileFilter fileFilter){	
		if (fileFilter != null) filter = fileFilter;
		this.context = context;
		inflater = LayoutInflater.from(this.context);
		setDirectory(directory);		
	}
	private String getEntryPath(int position) {
		return entries==null?null:(String) entries.get(position);
	}
	private int randomThumbSize() {
		int size = (int) (Math.random()*200);
		return size;
	}
	/**
	 * Selection is dropped because positions change; an unreadable folder shows as empty rather
	 * than keeping the previous folder's rows.
	 */
	public void refresh(){
		if (checkedItems!=null){
			checkedItems.clear();
		}
		loading=true;
		if(!currentDir.canRead()){
			if(entries!=null){
				entries.clear();
			}
			notifyDataSetChanged();
			return;
		}
		if (entries != null){
			entries.clear();
		}else{
			entries = new ArrayList();			
		}
		// The returned array is ignored; FileCollector receives this adapter and runs as the name
		// filter for each child, and entries is then sorted with FileNameComparator.
		currentDir.list(new FileCollector(this));	
		Collections.sort(entries, new FileNameComparator(this));
		notifyDataSetChanged();
	}
	/**
	 * With clearOnSelect set, the loop clears all checks on its first pass, so get then reads
	 * false and the row ends checked rather than toggled off. Without it, the position flips
	 * between checked and unchecked.
	 */
	public void toggleSelection(int position){
		if(checkedItems==null){
			checkedItems = new SparseBooleanArray();
		}
		if(clearOnSelect){
			for (int i=0;i<checkedItems.size();i++){
				checkedItems.clear();
			}
		}
		checkedItems.put(position, !checkedItems.get(position));
		notifyDataSetChanged();
	}
	public void setListener(FileActionListener listener){
		this.listener=listener;
	}
	/**
	 * Nothing happens for a non-directory or the current directory; otherwise the list is reloaded
	 * before the listener is called, and the listener receives the previous directory.
	 */
	public void setDirectory(File dir){
		if (dir==null||dir.getParent()==null){
			dir =homeDir;
		}
		if(dir.isDirectory()&&!dir.equals(currentDir)){
			File old = currentDir;
			currentDir = dir;
			refresh();
			if(listener!=null){
				listener.onFileChosen(this, old);
			}
		}
	}
	/**
	 * An empty or null key restores the plain listing. Otherwise rows are cleared and
	 * FileSearcher, rooted at the current directory, reports NameFilter matches to
	 * ListResultCallback, which appends each hit and finally swaps in the full result list.
	 */
	public void search(String key){
		if (key==null||key.length()==0){
			refresh();
			return;
		}
		FileSearcher searcher = new FileSearcher(getDirectory());
		final FilenameFilter nameFilter = new NameFilter(this, key);
		if (entries!=null){
			entries.clear();
		}
		SearchListener delegateListener = new ListResultCallback(this);
		searcher.search(nameFilter, delegateListener);
		notifyDataSetChanged();
	}
	public void setClearOnSelect(boolean b){
		clearOnSelect=b;
	}
	/**
	 * Builds a new File from the stored path on every call; returns null before any entries exist.
	 */
	public File getFile(int position) {
		return entries==null?null:new File((String) entries.get(position));
	}
	/**
	 * Returns null if no row was ever toggled, otherwise the files at checked positions in list
	 * order, possibly none.
	 */
	public List getSelectedFiles(){
		if(checkedItems!=null){
			List fileList = new ArrayList();
			for (int i=0;i<getCount();i++){
				if (checkedItems.get(i)){
					fileList.add(getFile(i));
				}
			}
			return fileList;
		}
		return null;
	}
	public void setHomeDir(File dir){
		if (dir==null){
			dir = new File("/");
		}
		this.homeDir=dir;
	}
	/**
	 * Ignores empty paths and targets for which canWrite is false, which includes missing ones,
	 * then hands the target to a new DeleteThread so the work runs off the calling thread.
	 */
	public void runBackgroundTask(String targetPath){
		if (targetPath==null||targetPath.length()==0){
			return;
		}
		File target = new File(targetPath);
		if(target==null||!target.canWrite()){
			return;
		}
		new DeleteThread(this,target,targetPath).start();
		
	}
	/**
	 * Same as getSelectedFiles but yields the stored path strings.
	 */
	public List getSelectedPaths(){
		if(checkedItems!=null){
			List pathList = new ArrayList();
			for (int i=0;i<getCount();i++){
				if (checkedItems.get(i)){
					pathList.add(getEntryPath(i));
				}
			}
			return pathList;
		}
		return null;
	}
	public void openFile(int position){
		File file = getFile(position);
		if(file!=null){
			FileUtils.openFile(file, context);
		}
	}
	/**
	 * An existing name, a failed create or an IOException each show a toast and return false.
	 */
	public boolean createFile(String name){
		boolean flag = false;
		File file = new File(currentDir, name);
		if(file.exists()){
			Toast.makeText(context, R.string.msg_create_file_exsits, Toast.LENGTH_SHORT).show();
			return false;
		}
		try {
			flag = file.createNewFile();
		} catch (IOException e) {
			flag=false;
		} 
		if (!flag){
			Toast.makeText(context, R.string.msg_create_file_err, Toast.LENGTH_SHORT).show();						
		}
		return flag;
	} 
	public void setMode(int mode){
		selectionMode = mode;
	}
	/**
	 * False at homeDir or at the filesystem root, so goUp stops at either.
	 */
	public boolean canGoUp(){
		return currentDir!=null&&!currentDir.equals(homeDir)&&currentDir.getParent()!=null;
	}
	/**
	 * mkdirs also creates missing parents, so a name such as a/b makes both levels; an existing
	 * name or a failure shows a toast and returns false.
	 */
	public boolean createDirectory(String name){
		boolean flag=false;
		File file = new File(currentDir, name);
		if(file.exists()){
			Toast.makeText(context, R.string.msg_create_file_exsits, Toast.LENGTH_SHORT).show();			
			return false;
		}
		flag = file.mkdirs();
		if (!flag){
			Toast.makeText(context, R.string.msg_create_file_err, Toast.LENGTH_SHORT).show();			
		}
		return flag;
	}
	public void goUp(){
		if(canGoUp()){
			setDirectory(currentDir.getParentFile());
		}
	}	
	/**
	 * Mode 3 toggles any row; mode 2 toggles folders and opens files; mode 1, the default, enters
	 * folders and toggles files; any other value enters folders and opens files.
	 */
	public void onEntryClick(int position) {
		File file = getFile(position);
		switch(selectionMode){
		case 3:
			toggleSelection(position);
			break;
		case 2:
			if (file.isDirectory()){
				toggleSelection(position);
			}else{
				openFile(position);
			}
			break;
		case 1:
			if (file.isDirectory()){
				setDirectory(file);
			}else{
				toggleSelection(position);
			}
			break;
		default:
			if (file.isDirectory()){
				setDirectory(file);
			}else{
				openFile(position);
			}
		}		
		notifyDataSetChanged();
	}
	public File getDirectory() {
		return currentDir;
	}
	public FileFilter getFilter(){
		return filter;
	}
	@Override
	public int getCount() {		
		return entries==null?0:entries.size();
	}
	@Override
	public Object getItem(int position) {
		return getFile(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	static String getStringRes(int resId){
		return XWLib.getInstance().getString(resId);
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		ViewHolder holder=null;
		File file = getFile(position);
		if(convertView==null){
			view = inflater.inflate(R.layout.file_list_item, null);
			holder=new ViewHolder();
			holder.label = (TextView) view.findViewById(R.id.name);
			holder.icon = (ImageView) view.findViewById(R.id.icon);
			holder.badge = (TextView) view.findViewById(R.id.size);
			holder.detail = (TextView) view.findViewById(R.id.time);
			view.setTag(holder);
		}else{
			view = convertView;
			holder = (ViewHolder) view.getTag();
		}
		// The background is reset for unchecked rows because a recycled view may come from a
		// checked row.
		boolean selected = checkedItems==null?false:checkedItems.get(position);
		if (selected){
			view.setBackgroundResource(R.drawable.abc_list_focused_holo);
		}else{
			view.setBackgroundResource(0);
		}
		// Cancel before reuse so a load started for an earlier file cannot land in this recycled
		// row.
		ImageLoader.cancelLoad(holder.icon);
		// The placeholder stays until onScrollStateChanged sees the list settle and redraws.
		if (scrolling){
			holder.icon.setImageResource(R.drawable.loading);
			holder.icon.setContentDescription(null);
		}else{
			
			showFileIcon(holder.icon,file);
		}
		holder.detail.setText(DateFormat.format("yyy/MM/dd hh:mm:ss", file.lastModified()));
		holder.label.setText(file.getName());
		// Files show their length via formatSize; folders hand the badge view to loadThumbnail.
		if(file.isFile()){
			holder.badge.setText(formatSize(file.length()));
		}else{
			loadThumbnail(holder.badge, file, filter);
		}
		return view;
	}
	public int getMode(){
		return this.selectionMode;
	}
	public void clearSelection() {
		if (checkedItems!=null){
			checkedItems.clear();
			notifyDataSetChanged();
		}
		
	}
	/**
	 * Passes each checked path to runBackgroundTask, then clears the selection; does nothing if no
	 * row was ever toggled.
	 */
	public void processSelection() {
		List paths = getSelectedPaths();
		if (paths!=null){
			for (String path:(List<String>)paths){
				runBackgroundTask(path);
			}
			clearSelection();
		}		
	}
	@Override
	public void notifyDataSetChanged(){
		super.notifyDataSetChanged();
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		
	}
	/**
	 * Going idle redraws the visible rows so scroll placeholders are replaced by real icons; fling
	 * and touch scroll only set the flag.
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	    switch (scrollState) {
	    case OnScrollListener.SCROLL_STATE_IDLE:
	      scrolling = false;
	      notifyDataSetChanged();
	      break;
	    case OnScrollListener.SCROLL_STATE_FLING:
	    case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
	      scrolling = true;
	      break;
	    }		
	}
	
	
}

/*
 * Process-wide registry of running widgets, keyed by the same context id the overlay windows use.
 * It is also the source of installable skin lists. Cores of registered widgets are refreshed
 * through the update methods. Skin lists come from scanning the widgets root directory, from a
 * cached feed file or from a downloaded feed, and the scanned list is cached per category in
 * widgetList. The static currentGroup and sourceVersion are shared by every caller.
 */
package com.veldavel.xsprite_pro.app;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.util.SparseArray;

import com.veldavel.xsprite_pro.XWLib;
import com.veldavel.xsprite_pro.core.BaseCore;
import com.veldavel.xsprite_pro.core.WeatherCore;
import com.veldavel.xsprite_pro.util.FeedParser;
import com.veldavel.xsprite_pro.util.FileUtils;
import com.veldavel.xsprite_pro.util.GzipUtil;
import com.veldavel.xsprite_pro.util.NetUtil;
import com.veldavel.xsprite_pro.util.PagedFilterList;
import com.veldavel.xsprite_pro.util.SkinLoader;
import com.veldavel.xsprite_pro.util.UiUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class WidgetManager {
	private static WidgetManager instance;
	private List widgetList;

	private SparseArray widgets = new SparseArray(); // context id -> widget
	private Context context;

	/**
	 * Each call replaces the stored context, so later calls such as removeSkin and
	 * countSkinsInPackage use whichever context was passed last.
	 */
	public static WidgetManager getInstance(Context context) {
		if (instance == null) {
			instance = new WidgetManager();
		}

		instance.context = context;

		return instance;
	}

	/**
	 * A null file means the cached widgets.xml. A missing file returns null without touching
	 * sourceVersion; otherwise the version is recorded before parsing.
	 */
	private static PagedFilterList loadSkinFile(File file,
			int version) {
		if (file == null) {
			file = new File(XWLib.getAppCacheDir() + "widgets.xml");
		}
		PagedFilterList filterList = null;
		if (!file.exists()) {
			return null;
		}

		sourceVersion = version;
		filterList = FeedParser.parseFile(file, version);
		return filterList;
	}

	private static int currentGroup = -1;
	public static void setCurrentGroup(int category){
		currentGroup = category;
	}

	public static int getCurrentGroup(){
		return currentGroup;
	}

	/**
	 * Like getInstance, but always resets the context to the application instance from XWLib.
	 */
	public static WidgetManager getDefaultInstance() {
		if (instance == null) {
			instance = new WidgetManager();
		}
		instance.context = XWLib.getInstance();
		return instance;
	}

	private static int sourceVersion = -1;

	public static int getSourceVersion() {
		return sourceVersion;
	}

	/**
	 * Reloads every registered widget whose id matches name, ignoring case. It skips widgets with
	 * a widget id of zero or less and widgets still loading. It returns how many were reloaded,
	 * and 0 for a null or empty name.
	 */
	public int refreshWidgetsByName(String name) {
		int countRefresh = 0;
		if (widgets == null || !hasWidgets() || name == null
				|| "".equals(name)) {
			return 0;
		}
		for(int i=0; i<widgets.size(); i++){
			AbstractWidget currentWidget = (AbstractWidget) widgets
					.valueAt(i);
			if (currentWidget != null && currentWidget.getWidgetId() > 0
					&& !currentWidget.loading
					&& name.equalsIgnoreCase(currentWidget.getId())) {
				currentWidget.reload();
				++countRefresh;
			}
		}
		return countRefresh;
	}

	public AbstractWidget getWidget(int contextId) {
		return (AbstractWidget) widgets.get(contextId);
	}

	/**
	 * Downloads the gzip feed, with 60 passed as the timeout argument, and parses it. A
	 * time-stamped query makes each request distinct. It returns null when no network is available
	 * or an IOException occurs.
	 */
	public PagedFilterList fetchWidgetList(File file,
			int version) {
		PagedFilterList filterList = null;
		if (file == null) {
			file = new File(XWLib.getAppCacheDir() + "widgets.xml");
		}

		if (NetUtil.isNetworkAvailable(XWLib.getInstance())) {
			try {
				String inString = null;
				if(XWLib.isChineseLocale()){
					inString = GzipUtil.readGzipText(NetUtil
					.openStream("http://feeds.example/widgets_pro3.txt?t="+System.currentTimeMillis(), 60));
				}
				else{
					inString = GzipUtil.readGzipText(NetUtil
							.openStream("http://feeds.example/widgets_pro3.txt?t="+System.currentTimeMillis(), 60));
				}
				// The text is cached to file only while external storage is mounted and the text
				// is non-empty; parsing happens either way.
				if (Environment.MEDIA_MOUNTED.equals(Environment
						.getExternalStorageState())) {
					if (inString != null && inString.length() > 0) {
						com.veldavel.xsprite_pro.util.FileUtils
								.writeFile(inString, file.getParent(),
										file.getName());
					}
				}
				filterList = FeedParser.parseString(inString,
						version);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return filterList;
	}

	public void putWidget(int contextId, AbstractWidget widget) {
		widgets.put(contextId, widget);
	}

	/**
	 * Cores flagged to update on minute change are always requested. Other enabled cores are
	 * requested only once their interval has passed, for example lastUpdate 1000 with interval 600
	 * qualifies from time 1600 on. Nothing runs while a restart is pending.
	 */
	public void updateWidgets(Context context) {
		if (widgets == null || !hasWidgets() || XWLib.isPendingRestart) {
			return;
		}

		for (int i=0; i<widgets.size(); i++) {
			AbstractWidget w = (AbstractWidget) widgets.valueAt(i);
			List<BaseCore> cores =w.getCores();

			for (BaseCore core : cores) {
				if (core != null && core.isEnabled()) {
					if (core.isOnlyUpdateOnMinuteChange()
							|| !core.isOnlyUpdateOnMinuteChange()
							&& (System.currentTimeMillis() >= core.lastUpdate
									+ core.getInterval())) {
						core.requestUpdate();
					}
				}
			}
		}
	}

	public boolean hasWidgets() {
		return widgets.size() > 0;
	}

	/*
	 * Returns true If an item has been removed, False if it has been uninstalled.
	 */
	public boolean removeSkin(WidgetInfo info) {
		boolean rtv = true;
		if (info.packageContext != null) {
			Uri packageUri = Uri.parse("package:"
					+ info.packageContext.getPackageName());
			// A skin that comes from a package is removed by launching the system uninstall
			// screen. A new-task flag is required because the stored context may not be an
			// activity.
			Intent uninstallIntent = new Intent(Intent.ACTION_DELETE,
					packageUri);
			uninstallIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(uninstallIntent);
			info.packageContext = null;
			rtv = false;
		} else {
			FileUtils.delete(new File(XWLib.getWidgetsRootDir()
					+ info.folderName));
		}
		return rtv;
	}

	/**
	 * Unlike updateWidgets, this requests every non-null core, whether or not it is enabled and
	 * whether or not its interval has passed.
	 */
	public void updateAllWidgets() {
		if (widgets == null || !hasWidgets() || XWLib.isPendingRestart) {
			return;
		}

		for (int i=0;i<widgets.size(); i++) {
			AbstractWidget w = (AbstractWidget) widgets
					.valueAt(i);
			List<BaseCore> cores = w.getCores();
			for (BaseCore core : cores) {
				if (core != null) {
					core.requestUpdate();
				}
			}
		}
	}

	/**
	 * Only enabled WeatherCore instances are refreshed.
	 */
	public void updateWidgetsOfType(Context context) {
		if (widgets == null || !hasWidgets() || XWLib.isPendingRestart) {
			return;
		}

		for (int i=0;i<widgets.size(); i++) {
			AbstractWidget w = (AbstractWidget) widgets
					.valueAt(i);
			List<BaseCore> cores = w.getCores();
			for (BaseCore core : cores) {
				if (core != null && core.isEnabled()) {
					if (WeatherCore.class.isInstance(core))
						core.requestUpdate();
				}
			}
		}
	}

	public PagedFilterList loadWidgetFile(File file, int syncver) {
		return loadSkinFile(file, syncver);
	}

	/**
	 * Reloads widgets whose getPackageName2 equals packageName exactly; widgets without a package
	 * name are skipped.
	 */
	public void reloadWidgetsByName(String packageName) {

		for(int i=0; i<widgets.size(); i++){
			AbstractWidget w = (AbstractWidget) widgets.valueAt(i);
			if (w.getPackageName2() != null
					&& w.getPackageName2().equals(packageName)) {
				w.reload();
			}
		}
	}

	/**
	 * The widget's resources are cleared before it leaves the registry; an unknown id does
	 * nothing.
	 */
	public void removeWidget(int contextId) {
		AbstractWidget widget = (AbstractWidget) widgets.get(contextId);
		if (widget != null) {
			widget.clearAll();
			widgets.remove(contextId);
			System.gc();
		}
	}

	/**
	 * Counts asset subfolders that contain a skin.ini, under the folder named by the package's
	 * metadata, or "Widgets" when there is none. An unknown package or an unlistable folder yields
	 * 0, and entries that fail to open are skipped.
	 */
	public int countSkinsInPackage(String packageName) {
		int skinCount = 0;

		try {
			Context packageContext = context.createPackageContext(
					packageName, Context.CONTEXT_IGNORE_SECURITY);
			String widgetMetaValue = getWidgetMetaValue(packageContext);
			if (widgetMetaValue == null) {
				widgetMetaValue = "Widgets";
			}

			AssetManager assets = packageContext.getAssets();
			String[] list = assets.list(widgetMetaValue);
			for (String item : list) {
				try {
					InputStream is = packageContext.getAssets().open(
							widgetMetaValue + "/" + item + "/skin.ini");
					if (is != null) {
						++skinCount;
					}
				} catch (Exception e) {
					
				}
			}
		} catch (PackageManager.NameNotFoundException e) {
		} catch (IOException e) {
		}
		return skinCount;
	}

	public List getWidgetList() {
		return scanSkinDirectories(-1);
	}

	/**
	 * A category below 1 returns every skin. Preview bitmaps, preview.jpg or else Default.png, are
	 * warmed in the cache only for the first 19 matches, because the check runs after each add. A
	 * missing or unreadable root gives an empty list.
	 */
	public List scanSkinDirectories(int category){
		List fetchedWidgets = new ArrayList();
		File widgetDir = new File(XWLib.getWidgetsRootDir());
		File[] listFiles = widgetDir.listFiles(new SkinDirFilter(this));
		if (listFiles == null) {
			return fetchedWidgets;
		}
		
		for (File current : listFiles) {
			WidgetInfo widgetInfo = SkinLoader.loadSkinFromFile(current
					.getAbsolutePath() + "/skin.ini");
			if (widgetInfo != null
					&& (category < 1 || category == widgetInfo.category)) {
				widgetInfo.lastModified = current.lastModified();
				widgetInfo.folderName = current.getName();
				fetchedWidgets.add(widgetInfo);
				
				if(fetchedWidgets.size()<20){
					//preload
					String previewFile = XWLib.getWidgetsRootDir()
							+ widgetInfo.folderName + "/preview.jpg";
					if (!XWLib.fileExists(previewFile)) {
						previewFile = XWLib.getWidgetsRootDir()
								+ widgetInfo.folderName + "/Default.png";
					}
					if (XWLib.fileExists(previewFile)) {
						XWLib.loadBitmapCached(previewFile);
					}
				}
				
			}
		}
		return fetchedWidgets;
	}

	public int getWidgetCount(){
		return widgetList == null? 0 : widgetList.size();
	}
	/**
	 * Returns null when the context or its metadata bundle is absent, and an empty string when the
	 * bundle lacks the key; countSkinsInPackage falls back to "Widgets" only for null.
	 */
	public String getWidgetMetaValue(Context context) {
		String folderName = null;

		if (context != null) {
			Bundle metaData = context.getApplicationInfo().metaData;

			if (null != metaData) {
				Object xwVal = metaData
						.get("com.veldavel.xsprite_pro.widget");
				folderName = xwVal == null ? "" : xwVal.toString();
			}
		}

		return folderName;
	}

	public boolean skinExists(String folderName) {
		return XWLib.fileExists(XWLib.getWidgetsRootDir()
				+ folderName + "/" + "skin.ini");
	}

	public List getLocalWidgetList() {
		return getLocalWidgetListFor(currentGroup);
	}

	/**
	 * Switching category drops the cached list. An empty cached list counts as uncached, so a
	 * category with no skins is rescanned on every call.
	 */
	public List getLocalWidgetListFor(int category) {
		if(currentGroup!=category){
			currentGroup=category;
			clearWidgetList();
		}
		if(getWidgetCount() == 0){
			UiUtils.markStartTime();
			widgetList = scanSkinDirectories(category);
			Log.d("getLocalWidgetList", "getSDCardWidgetList time:"+UiUtils.elapsedSinceMark()+"ms");
		}
		return widgetList;
		
	}
	
	public void clearWidgetList(){
		if (widgetList!=null){
			widgetList.clear();
		}
		widgetList = null;
	}
}

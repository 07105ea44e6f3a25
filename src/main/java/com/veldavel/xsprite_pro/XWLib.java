/*
 * Holds process-wide state for the app in static fields and offers static helpers for storage
 * paths, preferences, floating skin services, alarms, toasts, icons and widget script commands.
 * When the process starts, onCreate stores the instance that every appInstance-based helper relies
 * on. It then creates the storage folders, loads preference flags into statics, starts the widget
 * service and one floating service per filled slot, records the screen size, builds the shared
 * bitmap cache and starts a 250 ms refresh timer. Helpers that use appInstance, imageCache or the
 * screen size therefore need onCreate to have run first.
 */
package com.veldavel.xsprite_pro;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v4.util.LruCache;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import com.veldavel.xsprite_pro.app.AbstractWidget;
import com.veldavel.xsprite_pro.app.WidgetManager;
import com.veldavel.xsprite_pro.core.BaseCore;
import com.veldavel.xsprite_pro.editor.EditorController;
import com.veldavel.xsprite_pro.render.XObject;
import com.veldavel.xsprite_pro.util.FileUtils;
import com.veldavel.xsprite_pro.util.StringUtil;
import com.veldavel.xsprite_pro.util.WebImageView;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class XWLib extends Application {
	
	public static String appName = "XSprite"; 
	public static WidgetManager appSettings = null;
	/**
	 * Set only in onCreate and null before it; setStringPref, removeGlobalPref, the service
	 * starters, queryHomePackages and the other helpers that use it dereference this instance.
	 */
	private static XWLib appInstance = null;
	/**
	 * Result always ends with a slash, e.g. external storage "/sdcard" with appName "XSprite"
	 * gives "/sdcard/XSprite/"; the Cache and Packaged getters append to this string.
	 */
	public static String getAppRootDir(){
		String extStorage = Environment.getExternalStorageDirectory().getPath();
		return new StringBuilder(extStorage).append("/").append(appName).append("/").toString();
	}
	
	public static String getAppCacheDir(){
		return getAppRootDir() + "/Cache/";
	}
	
	public static String getPackagedDir(){
		return getAppRootDir() + "/Packaged/";
	}
	
	/**
	 * Built from the storage path rather than getAppRootDir, giving "/sdcard/XSprite/Widgets/" in
	 * the example above; getSkinPath appends a folder name and slash, so "Clock" becomes
	 * "/sdcard/XSprite/Widgets/Clock/".
	 */
	public static String getWidgetsRootDir(){
		String extStorage = Environment.getExternalStorageDirectory().getPath();
		return new StringBuilder(extStorage).append("/").append(appName).append("/Widgets/").toString();
	}
	
	public static String getSkinPath(String skinFolder) {
		return getWidgetsRootDir() + skinFolder + "/";
	}
	
	public static long startTime = 0;
	public static boolean isPendingRestart = false;
	public static boolean isSkinLoaded = false;
	public static boolean isSyncing = false;
	public static int lastSkinIndex = 0;
	public static int lastLayerIndex = 0;
	public static int lastStatus = 0;
	public static int lastErrorCode = 0;
	public static boolean isDirty = false;
	public static Intent pendingIntent = null;
	
	public static int minWidth = 600;
	public static int minHeight = 400;
	
    /**
     * Created with no Looper argument, so it posts to the looper of the thread that initialises
     * this class; showToast and showToastLong rely on it to run their tasks there from any caller
     * thread.
     */
    public final static Handler mainHandler = new Handler();

    /**
     * Raw cache holding Bitmaps keyed by file path, or by extension for fallback icons; it stays
     * null until onCreate sizes it, and onLowMemory empties it.
     */
    public static LruCache imageCache;
    
    public static boolean isLogEnabled = false;
    public static int localWidgetListSortType = 0;
    public static int onlineWidgetListSortType = 0;
    public static boolean isAutoRefresh = true;
    public static boolean isDisableWidgetMenu = false;

    public static boolean isDisableAdBanner = false;
    public static boolean isDebugFlag = false;
    public static boolean isEnabledAntiFrozen = false;
    public static boolean isFirstRun = true;
    public static boolean isUseLocalLang = false;
    public static boolean isOnlyDisplayOnHomescreen = true;
    // set by the config screen when it starts
    public static int currentActivityType = 0;
    public static boolean isActivityStarted = false;
    
    /**
     * Runs LibRefreshTask on the Timer's own background thread, not the main thread, every 250 ms
     * once onCreate schedules it.
     */
    Timer timer = new Timer();
    TimerTask timerTask = null;
    
	/**
	 * Package names of every activity that answers the HOME intent; filled in onCreate and read by
	 * isHomeForeground.
	 */
	public static List homePackages;

	public static int screenWidth;
	public static int screenHeight;
	
	/**
	 * Sizes both slot arrays at class load, so changing the count later does not resize them; slot
	 * i also selects the service class whose name ends in FloatingService followed by i.
	 */
	public static int skinSlotCount = 6;
	/**
	 * Folder name of the skin shown in each slot; "" marks a free slot, and onCreate restores each
	 * entry from the preference "skinFolder<i>".
	 */
	public static String[] skinFolders = new String[skinSlotCount];
	public static boolean[] skinStarted = new boolean[skinSlotCount];
	public static boolean isTouchEnabled = true;

	

	public static void refreshHomePackages(){
		homePackages = queryHomePackages();
	}
	
	public static void updateHomePackages(){
		refreshHomePackages();
	}
	
	/**
	 * Asks for the single most recent task and reports whether its top activity belongs to a home
	 * package; an empty cached list is filled again before the check.
	 */
	public static boolean isHomeForeground(){
		android.app.ActivityManager actyMgr = (android.app.ActivityManager)
				appInstance.getSystemService(Context.ACTIVITY_SERVICE);
		List<android.app.ActivityManager.RunningTaskInfo> taskList = actyMgr.getRunningTasks(1);
		if(homePackages.size()<1 ){
			homePackages = queryHomePackages();
		}
		return homePackages.contains(taskList.get(0).topActivity.getPackageName());
	}
	
	/**
	 * Each resolved activity adds its package, so a package with two home activities appears
	 * twice; MATCH_DEFAULT_ONLY keeps only activities that also declare CATEGORY_DEFAULT.
	 */
	private static List queryHomePackages(){
		List homePackageList = new ArrayList();
		PackageManager packageManager = appInstance.getPackageManager();
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        List<ResolveInfo> resInfos = packageManager.queryIntentActivities(intent,PackageManager.MATCH_DEFAULT_ONLY);
        for (ResolveInfo info : resInfos) {
                homePackageList.add(info.activityInfo.packageName);
        }
        return homePackageList;
	}
	
	/**
	 * Returns the first slot with no folder or with no skin.ini in its folder; e.g. folders {"A",
	 * "", ...} where A has skin.ini gives 1, and when all six slots hold valid skins it returns 0.
	 */
	public static int findFreeSkinSlot(){
		for(int i=0; i<skinSlotCount; i++){
			if(skinFolders[i] == null || skinFolders[i] == "" || ! XWLib.fileExists(getSkinPath(skinFolders[i]) +  "/skin.ini"))
				return i;
		}
		return 0;
	}
	
	/**
	 * Looks up the service class by name, e.g. slot 2 gives "<package>.FloatingService2", and
	 * starts it only when the slot's folder holds skin.ini; a missing class is logged and ignored.
	 */
	public static void startFloatingService(int slot){ 
		String skinFolder = skinFolders[slot];
		if(skinFolder==""){
			return;
		}
		try {
			String skinPath = getSkinPath(skinFolder) +  "/";
			if (XWLib.fileExists(skinPath + "skin.ini")){
				Class clazz = Class.forName(appInstance.getPackageName() + ".FloatingService" + slot);
				appInstance.startService(new Intent(appInstance, clazz));
			}
		} catch (ClassNotFoundException e) {
			Log.d(appName, "StartFloatSrv faild: " + slot + " "  + skinFolder);
			e.printStackTrace();
		}
	}
	
	/**
	 * Each call starts a new thread running WidgetListExporter; nothing happens while external
	 * storage is not mounted.
	 */
	public static void startBackgroundTask(){
		if(!XWLib.isExternalStorageMounted()){
			return;
		}
		Thread task = new Thread(new WidgetListExporter());
		task.start();
	}
	
	public static void stopAllFloatingServices(){
		for(int i=0; i<XWLib.skinSlotCount; i++){
			XWLib.stopFloatingService(i);
		}
	}
	
	/**
	 * The slot is emptied and its four slot-keyed preferences removed even when the service class
	 * was not found, so onCreate will not start this slot again on the next launch.
	 */
	public static void stopFloatingService(int slot){
		try {
			Class clazz = Class.forName(appInstance.getPackageName() + ".FloatingService" + slot);
			appInstance.stopService(new Intent(appInstance, clazz));
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		//clear the slot and its stored settings
		skinFolders[slot] = "";
		XWLib.removeGlobalPref("skinFolder" + slot);
		XWLib.removeGlobalPref("alpha" + slot);
		XWLib.removeGlobalPref("zoom" + slot);
		XWLib.removeGlobalPref("isNotTouchable" + slot);
	}
	
	
	/**
	 * Compares folder names ignoring case and stops every matching slot, so a skin loaded in two
	 * slots is stopped in both.
	 */
	public static void stopSkinFloatingService(String skinFolder ){ 
		for(int i=0; i<skinSlotCount; i++){
			if(isSameText(skinFolders[i], skinFolder)){
				stopFloatingService(i);
			}
		}
	}
	
	
	public static String getStringPref(Context ctx, String name, String defValue){
		return readStringPref(null, ctx, name, defValue);
	}

	/**
	 * A non-empty category opens that named preference file in mode 0 (private); a null or empty
	 * one uses the default preferences, the same rule every read, put and remove helper below
	 * applies. Unlike the other read helpers this one has no catch, so a non-string value stored
	 * under the name throws.
	 */
	public static String readStringPref(String category, Context ctx, String name, String defValue){
		SharedPreferences sp = null; 
		if(category != null && !"".equals(category))
			sp = ctx.getSharedPreferences(category, 0);
		else
			sp = PreferenceManager.getDefaultSharedPreferences(ctx);
		return sp.getString(name, defValue);
	} 

	public static void setStringPref(String name, String value){
		putStringPref(null, appInstance, name, value);
	}
	
	@Deprecated
	public static void putStringPref(String category, Context ctx, String name, String value){
		SharedPreferences sp = null; 
		if(category != null && !"".equals(category))
			sp = ctx.getSharedPreferences(category, 0);
		else
			sp = PreferenceManager.getDefaultSharedPreferences(ctx);
		SharedPreferences.Editor se = sp.edit();
		se.putString(name, value);
		se.commit();
	}
	
	public static boolean getBooleanPref(Context ctx, String name, boolean defValue){
		return readBooleanPref(null, ctx, name, defValue);
	}

	public static void setBooleanPref(String name, boolean value){
		putBooleanPref(null, appInstance, name, value);
	}
	
	@Deprecated
	public static void putBooleanPref(String category, Context ctx, String name, boolean value){
		SharedPreferences sp = null; 
		if(category != null && !"".equals(category))
			sp = ctx.getSharedPreferences(category, 0);
		else
			sp = PreferenceManager.getDefaultSharedPreferences(ctx);
		SharedPreferences.Editor se = sp.edit();
		se.putBoolean(name, value);
		se.commit();
	}

	public static float getFloatPref(Context ctx, String name, float defValue){
		return readFloatPref(null, ctx, name, defValue);
	}
	
	public static void setFloatPref(String name, float value){
		putFloatPref(null, appInstance, name, value);
	}
	
	@Deprecated
	public static void putFloatPref(String category, Context ctx, String name, float value){
		SharedPreferences sp = null; 
		if(category != null && !"".equals(category))
			sp = ctx.getSharedPreferences(category, 0);
		else
			sp = PreferenceManager.getDefaultSharedPreferences(ctx);
		SharedPreferences.Editor se = sp.edit();
		se.putFloat(name, value);
		se.commit();
	}
	
	public static int getIntPref(Context ctx, String name, int defValue){
		return readIntPref(null, ctx, name, defValue);
	}
	
	public static void setIntPref(String name, int value){
		putIntPref(null, appInstance, name, value);
	}
	
	@Deprecated
	public static void putIntPref(String category, Context ctx, String name, int value){
		SharedPreferences sp = null; 
		if(category != null && !"".equals(category))
			sp = ctx.getSharedPreferences(category, 0);
		else
			sp = PreferenceManager.getDefaultSharedPreferences(ctx);
		SharedPreferences.Editor se = sp.edit();
		se.putInt(name, value);
		se.commit();
	}

	/**
	 * Reads from the default preferences through appInstance, so it needs onCreate to have run.
	 */
	public static int getGlobalIntPref(String name, int defValue){
		return readIntPref(null, appInstance, name, defValue);
	}
	
	/**
	 * Any exception, such as a value of another type stored under the name, is printed and
	 * defValue returned instead; readIntPref and readFloatPref behave the same way.
	 */
	public static boolean readBooleanPref(String category, Context ctx, String name, boolean defValue){
		boolean ret = defValue;
		try{
			SharedPreferences sp = null; 
			if(category != null && !"".equals(category))
				sp = ctx.getSharedPreferences(category, 0);
			else
				sp = PreferenceManager.getDefaultSharedPreferences(ctx);
			ret = sp.getBoolean(name, defValue);
		}catch(Exception e){
			e.printStackTrace();
		}
		return ret;
	}
	
	public static int readIntPref(String category, Context ctx, String name, int defValue){
		int ret = defValue;
		try{
			SharedPreferences sp = null; 
			if(category != null && !"".equals(category))
				sp = ctx.getSharedPreferences(category, 0);
			else
				sp = PreferenceManager.getDefaultSharedPreferences(ctx);
			ret = sp.getInt(name, defValue);
		}catch(Exception e){
			e.printStackTrace();
		}
		return ret;
	}
	
	public static float readFloatPref(String category, Context ctx, String name, float defValue){
		float ret = defValue;
		try{
			SharedPreferences sp = null; 
			if(category != null && !"".equals(category))
				sp = ctx.getSharedPreferences(category, 0);
			else
				sp = PreferenceManager.getDefaultSharedPreferences(ctx);
			ret = sp.getFloat(name, defValue);
		}catch(Exception e){
			e.printStackTrace();
		}
		return ret;
	}
	
	/**
	 * Removing a name that is not present leaves the store unchanged; commit writes the change
	 * synchronously.
	 */
	public static void removePref(String category, Context ctx, String name){
		SharedPreferences sp = null; 
		SharedPreferences.Editor se = null;
		if(category != null && !"".equals(category)){
			sp = ctx.getSharedPreferences(category, 0);
			se = sp.edit();
		}else{
			sp = PreferenceManager.getDefaultSharedPreferences(ctx);
			se = sp.edit();
		}
		se.remove(name);
		se.commit();
	}
	
	public static void removeGlobalPref(String name){
		removePref(null, appInstance, name);
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		appInstance = this;
		
		XWLib.ensureDirectories();
		
		appSettings = WidgetManager.getInstance(this);
		localWidgetListSortType = getIntPref(appInstance, "localWidgetListSortType", 0);
		onlineWidgetListSortType = getIntPref(appInstance, "onlineWidgetListSortType", 0);
		isDisableWidgetMenu = getBooleanPref(appInstance, "isDisableWidgetMenu", false);
		isDisableAdBanner = getBooleanPref(appInstance, "isDisableAdBanner", false);
		isEnabledAntiFrozen = getBooleanPref(appInstance, "isEnabledAntiFrozen", false);
		isFirstRun = getBooleanPref(appInstance, "isFirstRun", true);
		isUseLocalLang = getBooleanPref(appInstance, "isUseLocalLang", false);
		isOnlyDisplayOnHomescreen = getBooleanPref(appInstance, "isOnlyDisplayOnHomescreen", true);
		isLogEnabled = getBooleanPref(appInstance, "isEnabledLog", false);
		Log.i(appName, "XWLib ... onCreate---------------------" + android.os.Build.VERSION.SDK_INT);

		// Filled before any service starts, so isHomeForeground has a list from the first call.
		homePackages = queryHomePackages();
		//startService
		appInstance.startService(new Intent(appInstance, XWidgetService.class));
		
		// Every slot restores its folder and attempts a start; slots whose folder lacks skin.ini
		// are skipped inside startFloatingService.
		for(int i=0; i<skinSlotCount; i++){
			skinFolders[i] = getStringPref(appInstance, "skinFolder" + i, "");
			skinStarted[i] = false;
			XWLib.startFloatingService(i);
		}
		
		updateScreenSize();
		
		// Takes 20% of the heap this process may use, in bytes; 256 MB gives about 51 MB.
		final int mem = (int) (Runtime.getRuntime().maxMemory() * 0.2f); 
		imageCache = new BitmapLruCache(this,  mem);
		
		timerTask = new LibRefreshTask(this);
		// First run is immediate (delay 0), then repeats every 250 ms until the Timer is
		// cancelled.
		timer.schedule(timerTask, 0, 250);
	}
	
	/**
	 * Reports memory available to the whole device in bytes, as the ActivityManager reports it,
	 * not this process's heap headroom.
	 */
	public static long getAvailableMemory(Context ctx) {
	    ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
	    ActivityManager activityManager = (ActivityManager) ctx.getSystemService(ACTIVITY_SERVICE);
	    activityManager.getMemoryInfo(memoryInfo);
	    return memoryInfo.availMem;
	}
	
	public static boolean isExternalStorageMounted(){
		String sdStatus = Environment.getExternalStorageState(); 
		return Environment.MEDIA_MOUNTED.equals(sdStatus);
	}
	
	@Override 
	public void onLowMemory() { 
		//clear cache 
		imageCache.evictAll();
		WebImageView.bitmapCache.evictAll();
		super.onLowMemory(); 
	} 
	
	@Override
	public void onTerminate() {
		super.onTerminate();
	}

	/**
	 * Creates Cache, Widgets and Cache/imgs under the app root and an empty .nomedia file that
	 * tells the media scanner to skip the folder; mkdirs also creates missing parents, and nothing
	 * is created while storage is unmounted.
	 */
	public static void ensureDirectories(){
		if (!XWLib.isExternalStorageMounted())
			return;

		String extStorage = Environment.getExternalStorageDirectory().getPath();
		File dir = new File(new StringBuilder(extStorage).append("/").append(appName).append("/Cache/").toString());
		if (!dir.exists())
			dir.mkdirs();
		dir = new File(new StringBuilder(extStorage).append("/").append(appName).append("/Widgets/").toString());
		if (!dir.exists())
			dir.mkdirs();
		File dotNoMedia = new File(new StringBuilder(extStorage).append("/").append(appName).append("/").append(".nomedia").toString());
		if(!dotNoMedia.exists()){
			try {
				dotNoMedia.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		dir = new File(new StringBuilder(extStorage).append("/").append(appName).append("/Cache/").append("imgs").toString());
		if (!dir.exists())
			dir.mkdirs();
	}

	/**
	 * Does nothing while an editor instance exists. With delay 1000 and widgets present,
	 * XWidgetService is started at +1500 ms and the restart broadcast fires at +1000 ms; with
	 * delay 0 or below the broadcast is sent at once and the service follows 500 ms later.
	 */
	public static void sendRestartBroadcast(int msddelay){
		//set app to restart
		if(!EditorController.hasInstance()){
			if( WidgetManager.getInstance(appInstance.getApplicationContext()
					).hasWidgets()){
				scheduleWidgetUpdate(500+msddelay);
			}
			Intent intent = new Intent();
			intent.setAction("com.veldavel.xsprite_pro.restartapp");
			if(msddelay<=0){
				appInstance.sendBroadcast(intent);
			}else{
				AlarmManager alarme = (AlarmManager) appInstance
						.getSystemService(Context.ALARM_SERVICE);
				// Request code 0 with FLAG_UPDATE_CURRENT yields the same PendingIntent on every
				// call, so a new alarm replaces an earlier pending one rather than adding another.
				alarme.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + msddelay, 
						PendingIntent.getBroadcast(appInstance, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT));
			}
		}
	}

	/**
	 * Starts XWidgetService after the delay through an RTC_WAKEUP alarm, which can wake the
	 * device; repeated calls replace one another because the PendingIntent is the same.
	 */
	public static void scheduleWidgetUpdate(int msddelay){
		Intent alarmIntent = new Intent(appInstance, XWidgetService.class);
		AlarmManager alarme = (AlarmManager) appInstance.getSystemService(Context.ALARM_SERVICE);
		alarme.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis()+msddelay, PendingIntent.getService(
                 appInstance, 0, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT));
	}

	/**
	 * Safe to call from a background thread because the toast task is posted to mainHandler
	 * instead of running here.
	 */
	public static void showToast(String message){
		Runnable run = new ToastShowTask(message);
		mainHandler.post(run);
	}

	public static void showToastLong(String message){
		Runnable run = new ToastShowShortTask(message);
		mainHandler.post(run);
	}

	public static void showAlert(Context ctx, String message){
		// Title comes from the app_name resource; the dialog is shown immediately on ctx's window.
		new AlertDialog.Builder(ctx).setTitle(ctx.getString(R.string.app_name)).setMessage(message)
				.create().show();
	}

	/**
	 * Any exception while building or checking the File, such as a null path, yields false rather
	 * than propagating.
	 */
	public static boolean fileExists(String fullPath){
		boolean test = false;
		try{
			File file = new File(fullPath);
			test = file.exists();
		}catch(Exception e){
			e.printStackTrace();
		}
		return test;
	}
	
	// file name between the last "/" and the last "."
	public static String getBaseName(String path){
		// "/a/b/c.png" gives "c"; a path lacking either a slash or a dot, such as "c.png", is
		// returned unchanged.
		if(path != null && path.length() > 0){
			int slashIndex = path.lastIndexOf("/");
			int dotIndex = path.lastIndexOf(".");
			if(slashIndex != -1 && dotIndex != -1){
				path = path.substring(slashIndex + 1, dotIndex);
			}
		}
		return path;
	}
	
	/**
	 * Each line is appended with "\n", so a file without a final newline gains one; on an
	 * IOException the text read so far is returned, which is "" if the asset cannot be opened.
	 */
	public static String readAssetText(Context ctx, String assetFilePath){
		StringBuilder sb = new StringBuilder("");
        try
        {
            InputStream is = ctx.getAssets().open(assetFilePath);  
            InputStreamReader isr = new InputStreamReader(is, "utf-8"); 
            BufferedReader reader = new BufferedReader(isr);
            String line = reader.readLine();
            while (line != null){
            	sb.append(line);
            	sb.append("\n");
            	line = reader.readLine();
            }
        }catch (IOException e){
            e.printStackTrace();
        }
        return sb.toString();
	}
	
	public static void openUrl(Context ctx, String url){
		Uri uri = Uri.parse(url);
		// An ActivityNotFoundException from startActivity reaches the caller here, unlike
		// openMarketPage which prints and swallows it.
		ctx.startActivity(new Intent(Intent.ACTION_VIEW, uri));
	}

	public static void openMarketPage(Context ctx, String pkgName){
		Uri uri = Uri.parse("market://details?id=" + pkgName);
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		try{
			ctx.startActivity(intent);
		}catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
	}
	
	public static void openOwnMarketPage(Context ctx){
		openMarketPage(ctx, "com.veldavel.xsprite_pro");
	}
	
	public static boolean isChineseLocale(){
		// True only when the active langname resource equals this fixed literal exactly, so it
		// follows the resource set Android selected for the device locale.
		return "简体中文".equals(appInstance.getResources().getString(R.string.langname));		
	}
	
	/**
	 * Fixed labels are matched whole, ignoring case, and swapped for their localised string;
	 * otherwise a label containing "Change Shortcut" (case-sensitive) has just that part replaced,
	 * e.g. "Change Shortcut 2" keeps " 2". Unknown labels come back unchanged.
	 */
	public static String translateMenuLabel(String orig){
		if("12/24 hour clock".equalsIgnoreCase(orig)){
			orig = appInstance.getResources().getString(R.string.hourclock12_24);
		}else if("time zone settings".equalsIgnoreCase(orig)){
			orig = appInstance.getResources().getString(R.string.timezone_settings);
		}else if("Change Location".equalsIgnoreCase(orig)){
			orig = appInstance.getResources().getString(R.string.change_location);
		}else if("Weather Information".equalsIgnoreCase(orig)){
			orig = appInstance.getResources().getString(R.string.weather_info);
		}else if("Update weather".equalsIgnoreCase(orig)){
			orig = appInstance.getResources().getString(R.string.update_weather);
		}else if("Metric units".equalsIgnoreCase(orig)){
			orig = appInstance.getResources().getString(R.string.unit_metric);
		}else if("Imperial units".equalsIgnoreCase(orig)){
			orig = appInstance.getResources().getString(R.string.unit_imperial);
		}else if("Metric/Imperial units".equalsIgnoreCase(orig)){
			orig = appInstance.getResources().getString(R.string.unit_metric_imp);
		}else if(orig.indexOf("Change Shortcut") > -1){
			orig = orig.replace("Change Shortcut", appInstance.getResources().getString(R.string.change_shortcut));
		}
		return orig;
	}
	

	
	/**
	 * Directories return null; a missing file first drops any stale entry under its path. Apk
	 * files use their own icon, other files are decoded at launcher icon size, and undecodable
	 * files fall back to an asset icon cached under the extension, so every file of that type
	 * shares one entry.
	 */
	public Bitmap loadIconBitmap(File f){
		if(f.isDirectory()){
			return null;
		}
		String key = f.getAbsolutePath();
		if(!f.exists()){
			imageCache.remove(key);
		}
		Bitmap iconBmp = (Bitmap) imageCache.get(key);
		if(iconBmp == null){
			String ext = FileUtils.getExtension(f);
			if(".apk".equalsIgnoreCase(ext)){
				BitmapDrawable drawable = (BitmapDrawable) loadApkIcon(f.getAbsolutePath());
				iconBmp = drawable.getBitmap();
			}else{
				int dimen = getResources().getDimensionPixelSize(android.R.dimen.app_icon_size);
				iconBmp = decodeScaledBitmap(f.getAbsolutePath(), dimen);
				if(iconBmp == null){
					iconBmp = loadAssetIcon(ext);
					key = ext;
				}
			}
			if(iconBmp != null){
				imageCache.put(key, iconBmp);
			}
		}
		return iconBmp;
	}
	
	// src is the path of an .apk file
	public Drawable loadApkIcon(String src){
		// Uses reflection on PackageParser to parse the apk, reads its applicationInfo, loads the
		// apk into a new AssetManager and builds Resources with this app's display metrics and
		// configuration to fetch info.icon. Any failure is swallowed and the built-in android
		// drawable is returned instead.
		Drawable icon = null;
		
		try {
			Class packageParserClass = Class.forName("android.content.pm.PackageParser");
			String packagePath = src; //file path.
			Object packageParser = packageParserClass.getConstructor(String.class).newInstance(packagePath);
			DisplayMetrics metrics = new DisplayMetrics();
			metrics.setToDefaults();
			final File sourceFile = new File(packagePath);
			final int flags = 0;
			Method method = packageParserClass.getDeclaredMethod("parsePackage", java.io.File.class, 
					String.class, DisplayMetrics.class, int.class);
			final Object pkg = method.invoke(packageParser, sourceFile,
                    packagePath, metrics, flags);
			Field appInfoFld = pkg.getClass().getDeclaredField("applicationInfo");
			ApplicationInfo info = (ApplicationInfo) appInfoFld.get(pkg);
			Class assetMagCls = Class.forName("android.content.res.AssetManager");
			Object assetMag = assetMagCls.getConstructor(new Class[0]).newInstance(new Object[0]);
			Method assetMag_addAssetPathMtd = assetMagCls.getDeclaredMethod("addAssetPath", String.class);
			assetMag_addAssetPathMtd.invoke(assetMag, packagePath);
			Class resCls = Resources.class; 
			Resources res = getResources();
			Constructor resCtor = resCls.getConstructor(assetMag.getClass(), res.getDisplayMetrics().getClass(),
			        res.getConfiguration().getClass());
			Resources pkgResources = (Resources) resCtor.newInstance(assetMag, 
			        res.getDisplayMetrics(),res.getConfiguration());
			icon = pkgResources.getDrawable(info.icon);
		} catch (Exception e) {
		}
		if(icon == null){
			icon = getInstance().getResources().getDrawable(R.drawable.android);
		}
		return icon;
	}
	
	//ext:  .abc or abc
	public Bitmap loadAssetIcon(String ext){
		Bitmap bmp = null;
		if(ext == null || ext.length() == 0){
			bmp = BitmapFactory.decodeResource(getResources(), R.drawable.filedialog_file);
		}else{
			// A leading dot is stripped and the rest upper-cased, so ".txt" and "txt" both load
			// "PNG/TXT.png"; a missing asset leaves bmp null, while an empty or null extension
			// uses the generic file drawable.
			if(ext.indexOf('.') == 0){
				ext = ext.substring(1);
			}
			ext = ext.toUpperCase();
			AssetManager assets = this.getAssets();
			InputStream is = null;
			try {
				is = assets.open("PNG/" + ext + ".png");
				bmp = BitmapFactory.decodeStream(is, null, null);
			} catch (IOException e) {
				//no icon asset for this extension
			}finally{
				if(is != null){
					try {
						is.close();
					} catch (IOException e) {}
				}
			}
		}
		
		return bmp;
	}
	
	public Bitmap decodeScaledBitmap(String src, int scale){
		if(src == null || src.length() == 0){
			return null;
		}
		Bitmap bmp = null;
		try{
			BitmapFactory.Options options = new BitmapFactory.Options();
			// The first decode only reads the image size; the second decodes pixels with the
			// chosen sample size.
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(src, options);
			int h = options.outHeight;
			if(options.outWidth > scale){
				// Only width is checked: width 500 with scale 48 gives 500 / 48 + 1 = 11, so the
				// image is decoded at roughly 1/11 size; an image no wider than scale is decoded
				// at full size whatever its height.
				options.inSampleSize = options.outWidth / scale + 1;
				options.outWidth = scale;
				options.outHeight = options.outHeight / options.inSampleSize;
			}
			options.inJustDecodeBounds = false;
			options.inPurgeable=true;
			options.inInputShareable=true;
			bmp = BitmapFactory.decodeFile(src, options);
		}catch(Throwable t){}
		return bmp;
	}
	
	/**
	 * Below API 23 there is no overlay permission to check, so true is returned; on newer systems
	 * Settings.canDrawOverlays is called by reflection, and a failure is logged and still reports
	 * true.
	 */
	public static boolean canDrawOverlays(Context context){
		boolean result = true;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			try{
	        	result = (boolean)(Boolean) Settings.class.getDeclaredMethod("canDrawOverlays", Context.class).invoke(null, context);
			} catch (Exception e) {
	            Log.e("XWLIB", Log.getStackTraceString(e));
			}
		}
		return result;
	}

	/**
	 * Stores the default display size in pixels; adjustBitmapSize reads these statics, so they
	 * must be filled (onCreate calls this) before it is used.
	 */
	public void updateScreenSize(){
		WindowManager wm = (WindowManager) XWLib.getInstance().getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		screenHeight = display.getHeight();
		screenWidth = display.getWidth();
	}
	/**
	 * Null until onCreate has run.
	 */
	public static XWLib getInstance(){
		return appInstance;
	}
	
	/**
	 * A cached bitmap that was recycled is decoded again and replaces the entry; a failed decode
	 * returns null and caches nothing.
	 */
	public static Bitmap loadBitmapCached(String path){
		if(path==null || path.length()==0)
			return null;
		Bitmap bmp = (Bitmap) imageCache.get(path);
		if(bmp==null || bmp.isRecycled()){
			bmp = BitmapFactory.decodeFile(path);
			if(bmp==null)
				return null;
			else
				imageCache.put(path, bmp);
		}
		return bmp;
	}
	
	// scales the bitmap to keep its aspect ratio within a pixel budget derived from the screen size
	public static Bitmap adjustBitmapSize(Bitmap bmp){
		// Pixel budget is 1.5 times the screen area capped at 128000; a 480x800 screen gives
		// 576000, so 128000 applies.
		int maxSize = (int) Math.min(128000.0, screenWidth * screenHeight * 1.5);
		Log.i("XWLib.adjustBitmapSize", "max size=" + maxSize);
		Log.i("XWLib.adjustBitmapSize", "old size=" + bmp.getHeight() * bmp.getWidth());
		// Keeps the aspect ratio while filling the budget: a 400x200 bitmap has ratio 2, so height
		// = sqrt(128000 / 2) = 252 and width = 128000 / 252 = 507, about 127764 pixels. Smaller
		// bitmaps are scaled up to the budget the same way.
		int newHeight = (int) Math.sqrt(maxSize / ((float) bmp.getWidth() / bmp.getHeight()));
		int newWidth = maxSize / newHeight;
		Log.i("XWLib.adjustBitmapSize", "new size=" + newWidth * newHeight);
		try{
			bmp = Bitmap.createScaledBitmap(bmp, newWidth, newHeight, true);
		}catch(Exception e){
			Log.e("XWLib.adjustBitmapSize", "new size=" + newWidth * newHeight, e);
		}
		return bmp;
	}
	
	
	/**
	 * Only commands starting with "!" act; the text after it is cut with StringUtil at "=" into
	 * cmd and rest, then the rest at "," into obj and value. An obj containing "|" becomes several
	 * element names, otherwise one; unknown cmd values and all exceptions are ignored apart from
	 * logging.
	 */
	public static void runScriptCommand(AbstractWidget widget, String command){
		if(command.startsWith("!")){
			//image change or ....
			try{
				String s = command.substring(1);
				String cmd = StringUtil.substringBefore(s,"=");
				s = StringUtil.substringAfter(s, "=");
				String obj = StringUtil.substringBefore(s, ",");
				String value = StringUtil.substringAfter(s, ",");
				
				List objs = new ArrayList();
				if(obj.contains("|")){
					String[] splits = obj.split("\\|");
					objs = Arrays.asList(splits);
				}else{
					objs.add(obj);
				}
				
				Log.d("img", command+"   s="+s+"   cmd="+cmd+"   obj="+obj+"   value="+value);
				if(isSameText(cmd, "ChangeImgSrc")){
					// Uses the whole obj text as one element name, not the "|"-split list;
					// setValue updates what is drawn and setString stores the new src on the
					// element.
					XObject object = widget.findElementByName(obj);
					if(object!=null){
						//for fast render
						object.setValue(value);
						//for persistence
						object.setString("src", value);
					}
					/**trigger relayout */
					widget.resetClip();
				}else if(isSameText(cmd, "ShowHideObj")){
					for(int i=0;i<objs.size();i++){
						obj = (String)objs.get(i);
						XObject object = widget.findElementByName(obj);
						if(object!=null){
							// Toggles each named element and stores the new visibility as its
							// "visible" attribute; resetClip runs once per name, even when the
							// element is not found.
							boolean visible = object.visible;
							object.setVisible(!visible);
							object.setBoolean("visible", object.visible);
						}
						/**trigger relayout */
						widget.resetClip();
					}
				}else if(isSameText(cmd, "cmd")){
					for(int i=0;i<objs.size();i++){
						obj = (String)objs.get(i);
						XObject object = widget.findElementByName(obj);
						if(object!=null){
							// Passes value as the attribute name with an empty second argument to
							// every named element that exists.
							object.onAttribute(value, "");
						}
					}
				}

			}catch(Exception e){
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * A non-empty coreName lets that core handle the command first; if handleAction returns true
	 * nothing more runs, otherwise the command falls through to runScriptCommand. A null widget
	 * returns at once.
	 */
	public static void applyCommand(AbstractWidget widget, String coreName, String command){
		if(widget==null || (coreName==null && "".equals(coreName)) )
			return;
		if(coreName!=null && !"".equals(coreName)){
			BaseCore core = widget.findCore(coreName);
			if(core!=null){
				if(core.handleAction(core, command))
					return;
			}
		}
		runScriptCommand(widget,command);
	}

	/**
	 * Case-insensitive equality; story must be non-null since the method is called on it, while a
	 * null loc simply gives false.
	 */
	protected static boolean isSameText(String story, String loc){
		return story.equalsIgnoreCase(loc);
	}
}

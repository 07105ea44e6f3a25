/*
 * Fetches a JSON update descriptor, from a source chosen by whether XWLib reports a Chinese
 * locale, and decides whether its versionCode is newer than the installed package's.
 */
package com.veldavel.xsprite_pro.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.veldavel.xsprite_pro.XWLib;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateChecker {
	
	public static JSONObject fetchUpdateInfo(){
		try {
			String url  ; 
			if(XWLib.isChineseLocale()){
				url = "http://update.example/check/update_cn.txt?t=0";
				
			}else{
				url = "http://update.example/check/update.txt?t=0";
			}
			// The current time in milliseconds is appended to the query value so each request URL
			// differs; network or JSON errors are logged and give null.
			String content = NetUtil.fetchString(url + System.currentTimeMillis(), 30);
			JSONObject jo = new JSONObject(content);
			return jo;
		} catch (IOException e) {
			Log.e("UpdateUtil", e.getLocalizedMessage(),e);
		} catch (JSONException e) {
			Log.e("UpdateUtil", e.getLocalizedMessage(),e);
		}
		return null;
		
	}
	
	/**
	 * False for a null descriptor or no network. A missing versionCode reads as 0 and so cannot
	 * exceed a positive installed code; a failed package lookup is logged and also gives false.
	 */
	public static boolean isUpdateAvailable(final Context context,final JSONObject jo){
	
		if(jo != null && NetUtil.isNetworkAvailable(context)){
			int vc = jo.optInt("versionCode", 0);
			
			PackageManager pm = context.getPackageManager();
			boolean mustUpdate = false;
			try {
				PackageInfo pinParent1 = pm.getPackageInfo(context.getPackageName(), 0);

				if(pinParent1.versionCode < vc){
					mustUpdate = true;
				}
				
			} catch (PackageManager.NameNotFoundException e) {
				Log.e("UpdateUtil", e.getLocalizedMessage(),e);
			}
			
			return mustUpdate;
		}
		
		return false;

	}
}

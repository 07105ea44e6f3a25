/*
 * Reads and writes single preference values, choosing on each call between a named preferences
 * file and the app's default preferences. Each method that takes a filename resolves it the same
 * way: null or empty means the default preferences, and anything else opens that file with mode 0,
 * private to the app. The short put and get methods pass a null filename, so they always use the
 * defaults. Writes go through an editor and a synchronous commit, and reads return the given
 * default when the key is absent.
 */
package com.veldavel.xsprite_pro.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Wrap preference management
 *
 */
public class PreferenceUtil {

	public static void putInt(Context context, String key, int value) {
		putFileInt(null, context, key, value);
	}

	public static void putString(Context context, String key, String value) {
		putFileString(null, context, key, value);
	}

	public static void putBoolean(Context context, String key, boolean value) {
		putFileBoolean(null, context, key, value);
	}

	/**
	 * The context must be non-null here and in every put method, because it is used without a
	 * check.
	 */
	public static void removeKey(String filename, Context context, String key) {
		SharedPreferences.Editor editor;
		if (filename != null && !"".equals(filename)) {
			SharedPreferences prefs = context.getSharedPreferences(filename, 0);
			editor = prefs.edit();
		} else {
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
			editor = prefs.edit();
		}
		editor.remove(key);
		// commit writes to storage before returning, so a read made right after sees the change.
		editor.commit();
	}

	/**
	 * Stores the value under key, replacing whatever value that key held before.
	 */
	public static void putFileInt(String filename, Context context, String key, int value) {
		SharedPreferences.Editor editor;
		if (filename != null && !"".equals(filename)) {
			SharedPreferences prefs = context.getSharedPreferences(filename, 0);
			editor = prefs.edit();
		} else {
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
			editor = prefs.edit();
		}
		editor.putInt(key, value);
		editor.commit();
	}

	public static void putFileString(String filename, Context context, String key, String value) {
		SharedPreferences.Editor editor;
		if (filename != null && !"".equals(filename)) {
			SharedPreferences prefs = context.getSharedPreferences(filename, 0);
			editor = prefs.edit();
		} else {
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
			editor = prefs.edit();
		}
		editor.putString(key, value);
		editor.commit();
	}

	public static void putFileBoolean(String filename, Context context, String key, boolean value) {
		SharedPreferences.Editor editor;
		if (filename != null && !"".equals(filename)) {
			SharedPreferences prefs = context.getSharedPreferences(filename, 0);
			editor = prefs.edit();
		} else {
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
			editor = prefs.edit();
		}
		editor.putBoolean(key, value);
		editor.commit();
	}

	public static int getFileInt(String filename, Context context, String key, int defValue) {
		int value = defValue;
		// A null context, or any exception such as a stored value of another type, yields defValue
		// instead of failing.
		if (context != null) {
			try {
				SharedPreferences prefs = null;
				if (filename != null && !"".equals(filename)) {
					prefs = context.getSharedPreferences(filename, 0);
				} else {
					prefs = PreferenceManager.getDefaultSharedPreferences(context);
				}
				value = prefs.getInt(key, defValue);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return value;
	}

	public static String getString(Context context, String key, String defValue) {
		return getFileString(null, context, key, defValue);
	}

	public static String getFileString(final String filename, Context context, String key, String defValue) {
		// Unlike the int and boolean getters, a null context yields null rather than defValue, and
		// exceptions pass to the caller.
		if (context == null) {
			return null;
		}
		SharedPreferences prefs;
		String s;
		if (filename != null && !"".equals(filename)) {
			prefs = context.getSharedPreferences(filename, 0);
		} else {
			prefs = PreferenceManager.getDefaultSharedPreferences(context);
		}
		s = prefs.getString(key, defValue);
		return s;
	}

	public static boolean getBoolean(final Context context, String key, boolean defValue) {
		return getFileBoolean(null, context, key, defValue);
	}

	/**
	 * Uses the same fallback as getFileInt: defValue on a null context or on any exception.
	 */
	public static boolean getFileBoolean(String filename, final Context context, String key, boolean defValue) {
		boolean value = defValue;
		if (context != null) {
			try {
				SharedPreferences prefs = null;
				if (filename != null && !"".equals(filename)) {
					prefs = context.getSharedPreferences(filename, 0);
				} else {
					prefs = PreferenceManager.getDefaultSharedPreferences(context);
				}
				value = prefs.getBoolean(key, defValue);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return value;
	}

}

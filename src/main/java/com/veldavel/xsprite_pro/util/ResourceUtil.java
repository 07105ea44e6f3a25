/*
 * Resolves a string resource by name: reflection finds a field of XSpriteResources, its int value
 * is taken as a resource ID, and that ID is read from the context's resources.
 */
package com.veldavel.xsprite_pro.util;

import android.content.Context;
import android.util.Log;

import com.veldavel.xsprite_pro.XSpriteResources;

import java.lang.reflect.Field;

public class ResourceUtil {

	/**
	 * 通过反射取出资源类中名为name的字段的资源ID，并返回对应的字符串；失败时返回null
	 * 
	 * @param context
	 *            上下文，通常为Activity实例
	 * @param name
	 *            要获取的字符串资源的字段名
	 * */
	public static final String getStringByName(Context context, String name) {
		Field field;
		String s = null;
		try {
			// getField finds public fields only, and getInt(null) requires the field to be static;
			// the reflective failures caught below are printed and leave the result null.
			field = XSpriteResources.class.getField(name);
			int i = field.getInt(null);
			Log.d("CommonUtil", name + "=" + i);
			s = context.getResources().getString(i);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		}
		return s;
	}
}

/*
 * Fills a PhotoAlbumCore's thumbnails map from MediaStore on its own thread. It first lists
 * thumbnail rows whose files exist. It then looks up each row's original image by id and maps the
 * original path to the thumbnail path. The map is written from this thread while the album reads
 * it during picks.
 */
package com.veldavel.xsprite_pro.core;

import android.content.ContentResolver;
import android.database.Cursor;
import android.provider.MediaStore;

import com.veldavel.xsprite_pro.XWLib;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Maps original image paths to their thumbnail paths in the album's thumbnail table.
 */
class ThumbnailLoader extends Thread {
	final PhotoAlbumCore album;
	
	ThumbnailLoader(PhotoAlbumCore pac) {
		album = pac;
	}
	
	public void run() {
		ArrayList<HashMap<String, String>> thumbnailList = new ArrayList<HashMap<String, String>>();
		ContentResolver contentResolver = album.app.getContext().getContentResolver();
		Cursor cursor = contentResolver.query(
				MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI, 
				new String[] { 
						MediaStore.Images.Thumbnails.IMAGE_ID, 
						MediaStore.Images.Thumbnails.DATA }, null, null, null);

		// An empty thumbnail table makes moveToFirst false, leaving the list and the map empty.
		if (cursor.moveToFirst()) {
			do {
				if (XWLib.fileExists(cursor.getString(1)))
				{
					HashMap<String, String> hashMap = new HashMap<String, String>();
					hashMap.put(MediaStore.Images.Thumbnails.IMAGE_ID, "" + cursor.getInt(0));
					hashMap.put(MediaStore.Images.Thumbnails.DATA, cursor.getString(1));
					thumbnailList.add(hashMap);
				}
			} while (cursor.moveToNext());
		}
		cursor.close();

		for (int i = 0; i < thumbnailList.size(); i++) {
			HashMap<String,String> hashMap = thumbnailList.get(i);
			String th = hashMap.get(MediaStore.Images.Thumbnails.DATA);
			String id = hashMap.get(MediaStore.Images.Thumbnails.IMAGE_ID);

			// One media query runs per thumbnail; the id came from getInt, so the selection is a
			// plain number.
			cursor = contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 
					new String[] { MediaStore.Images.Media.DATA }, MediaStore.Images.Media._ID + "=" + id, null, null);
			if (cursor.moveToFirst()) {
				do {
					String origPath = cursor.getString(0);
					album.thumbnails.put(origPath, th);
				} while (cursor.moveToNext());
			}
			cursor.close();
		}
	}
}

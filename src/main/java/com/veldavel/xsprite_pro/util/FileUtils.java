package com.veldavel.xsprite_pro.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * File helpers used by the widget lists, the file browser and the editor.
 */
public class FileUtils {

	/* ".png" for "a.png", "" when the name has no dot. */
	public static String getExtension(File file) {
		String name = file.getName();
		int dot = name.lastIndexOf('.');
		return dot < 0 ? "" : name.substring(dot);
	}

	/* The key XWLib.loadIconBitmap caches a type's fallback icon under. */
	public static String cacheKey(File file) {
		return getExtension(file);
	}

	/* Writes text as UTF-8 to dir/name, creating dir. */
	public static boolean writeFile(String text, String dir, String name) {
		File folder = new File(dir);
		folder.mkdirs();
		try {
			OutputStream out = new FileOutputStream(new File(folder, name));
			out.write(text.getBytes("UTF-8"));
			out.close();
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	public static boolean writeString(String text, String dir, String name) {
		return writeFile(text, dir, name);
	}

	/* Deletes a file or a folder with everything in it. */
	public static boolean deleteRecursive(File file) {
		File[] children = file.listFiles();
		if (children != null) {
			for (int i = 0; i < children.length; i++) {
				deleteRecursive(children[i]);
			}
		}
		return file.delete();
	}

	public static boolean delete(File file) {
		return deleteRecursive(file);
	}

	public static boolean deleteDirectory(File dir) {
		return deleteRecursive(dir);
	}

	/* Deletes the files directly in dir whose names end with suffix. */
	public static void deleteFilesWithExtension(File dir, String suffix) {
		File[] files = dir.listFiles();
		if (files != null) {
			for (int i = 0; i < files.length; i++) {
				if (files[i].isFile() && files[i].getName().toLowerCase().endsWith(suffix.toLowerCase())) {
					files[i].delete();
				}
			}
		}
	}

	public static void deleteFilesWithSuffix(File dir, String suffix) {
		deleteFilesWithExtension(dir, suffix);
	}

	/* The part of path below dir ("/a/b/c.png" under "/a/" gives "b/c.png"); other paths stay as given. */
	public static String toRelativePath(String path, String dir) {
		if (dir != null) {
			String base = dir.endsWith("/") ? dir : dir + "/";
			if (path.startsWith(base)) {
				return path.substring(base.length());
			}
		}
		return path;
	}

	public static String makeRelativePath(String path, String dir) {
		return toRelativePath(path, dir);
	}

	/* Copies one file; an existing target is kept unless overwrite is set. */
	public static boolean copy(String src, String dst, boolean overwrite) {
		File target = new File(dst);
		if (target.exists() && !overwrite) {
			return false;
		}
		try {
			if (target.getParentFile() != null) {
				target.getParentFile().mkdirs();
			}
			InputStream in = new FileInputStream(src);
			OutputStream out = new FileOutputStream(target);
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) > 0) {
				out.write(buffer, 0, len);
			}
			in.close();
			out.close();
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	/* Opens the file with whatever app views its MIME type. */
	public static void openFile(File file, Context context) {
		String ext = getExtension(file);
		String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
				ext.length() > 0 ? ext.substring(1).toLowerCase() : "");
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file), type != null ? type : "*/*");
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}

package com.veldavel.xsprite_pro.util;

import java.io.File;

/**
 * Folder copy for the editor's templates; lastError tells what went wrong.
 */
public class FileUtil {
	public static String lastError = "";

	/* Copies everything in src into dst, creating dst. */
	public static boolean copyFolder(String src, String dst, boolean overwrite) {
		File from = new File(src);
		File[] files = from.listFiles();
		if (files == null) {
			lastError = "no folder " + src;
			return false;
		}
		File to = new File(dst);
		to.mkdirs();
		for (int i = 0; i < files.length; i++) {
			File target = new File(to, files[i].getName());
			if (files[i].isDirectory()) {
				if (!copyFolder(files[i].getPath(), target.getPath(), overwrite)) return false;
			} else if (!FileUtils.copy(files[i].getPath(), target.getPath(), overwrite)
					&& (overwrite || !target.exists())) {
				lastError = "cannot copy " + files[i].getPath();
				return false;
			}
		}
		return true;
	}
}

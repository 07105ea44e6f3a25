/*
 * Receives each matching path as FileSearchTask finds it, then the complete path list.
 */
package com.veldavel.xsprite_pro.util;

import java.util.List;

public interface SearchListener {
	boolean onFileFound(String path);
	void onSearchComplete(List result);
}

package com.veldavel.xsprite_pro.editor;

import android.net.Uri;

/**
 * Implemented by the host activity so fragments can ask it to open a file or link.
 */
public interface UriCallback {
	public void openUri(Uri uri);
}

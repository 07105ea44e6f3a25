/*
 * Opens the preview file at a fixed path for BitmapUtil.decodeScaled.
 */
package com.veldavel.xsprite_pro.widgetlist;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

import com.veldavel.xsprite_pro.util.StreamSource;

class IconStreamSource implements StreamSource {
    final IconLoadCallback owner;
    private final String path;

    IconStreamSource(IconLoadCallback iconLoadCallback, String s) {
        owner = iconLoadCallback;
        path = s;
    }

    @Override
    public InputStream open() throws FileNotFoundException {
        // Each call opens a fresh stream; a missing file throws FileNotFoundException.
        return new FileInputStream(path);
    }

    @Override
    public boolean isAvailable() {
        // Always reports available, so a missing file shows up only when open throws.
        return true;
    }
}

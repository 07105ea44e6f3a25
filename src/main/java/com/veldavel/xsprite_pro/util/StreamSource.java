/*
 * Interface for a source that reports whether it can be read and opens an InputStream.
 */
package com.veldavel.xsprite_pro.util;

import java.io.FileNotFoundException;
import java.io.InputStream;

public interface StreamSource {
	boolean isAvailable();

	InputStream open() throws FileNotFoundException;
}

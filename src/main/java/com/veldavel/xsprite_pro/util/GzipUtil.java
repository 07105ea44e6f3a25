/*
 * Inflates a whole gzip stream into memory and returns it as text, or returns null when given no
 * stream; the passed stream is not closed here.
 */
package com.veldavel.xsprite_pro.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

public class GzipUtil {

	public static String readGzipText(InputStream instream) throws IOException {
		if (instream != null) {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			GZIPInputStream gis = new GZIPInputStream(instream);
			byte[] buf = new byte[256];
			int len = 0;
			while ((len = gis.read(buf)) >= 0) {
				baos.write(buf, 0, len);
			}
			// The bytes are decoded with the platform default charset.
			return baos.toString();
		}
		return null;
	}
}

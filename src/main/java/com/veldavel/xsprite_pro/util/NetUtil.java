/*
 * Small HTTP helpers built on HttpURLConnection, plus a connectivity check. Each method that opens
 * a URL first passes it through rewrite. rewrite reads the SERVER_PROPERTY system property on
 * every call and, when it is set, moves the request under that base. All readers funnel through
 * readAllBytes, which drains and closes the stream. Timeout arguments are seconds, multiplied by
 * 1000 for the connect timeout.
 */
package com.veldavel.xsprite_pro.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class NetUtil {

    /** Setting: a base address (e.g. http://127.0.0.1:8080); when set, each URL opened here goes to base/host/path?query. */
    public static final String SERVER_PROPERTY = "xsprite.server";

    /** The URL as sent: unchanged when the setting is unset or the URL is already on the base. */
    static String rewrite(String urlStr) {
        String base = System.getProperty(SERVER_PROPERTY);
        if (base == null || urlStr == null || urlStr.startsWith(base) || !urlStr.contains("://")) return urlStr;
        return base + "/" + urlStr.substring(urlStr.indexOf("://") + 3);
    }

    public static String fetchString(String urlStr, int connTimeoutSec) throws IOException {
        byte[] data = readAllBytes(openStream(urlStr, connTimeoutSec));
        // Decoded with the platform default charset, unlike postForm, which decodes as UTF-8.
        return data != null ? new String(data) : null;
    }

    public static void downloadToFile(String urlStr, String destPath, int timeoutSeconds) throws IOException {
        URL url = new URL(rewrite(urlStr));
        HttpURLConnection c = (HttpURLConnection) url.openConnection();
        c.setConnectTimeout(timeoutSeconds * 1000);
        InputStream in = c.getInputStream();
        // The whole body is read into memory before the file is touched, so a failed connection or
        // read throws before any existing file is deleted.
        byte[] imgBytes = readAllBytes(in);
        File destFile = new File(destPath);
        // Any previous file at destPath is replaced; createNewFile needs the parent directory to
        // exist already.
        if(destFile.exists()) destFile.delete();
        destFile.createNewFile();
        FileOutputStream out = new FileOutputStream(destFile);
        out.write(imgBytes);

        if(out != null) out.close();
        if(in != null) in.close();

    }

    public static boolean isNetworkAvailable(Context ctx) {
        if (ctx != null) {
            ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo ni = cm.getActiveNetworkInfo();
            if (ni != null) {
                return ni.isAvailable();
            }
        }
        return false;
    }


    public static byte[] readAllBytes(InputStream in) throws IOException {
        if(in != null) {
            ByteArrayOutputStream bigBuf = new ByteArrayOutputStream();
            int bytesRead = 0;
            byte[] buf = new byte[1024];
            // Copies in 1024-byte chunks until read returns -1 at end of stream; a null stream
            // yields null rather than an empty array.
            while ((bytesRead = in.read(buf)) != -1) {
                bigBuf.write(buf, 0, bytesRead);
            }
            in.close();
            return bigBuf.toByteArray();
        }
        return null;
    }


    /** Posts a url-encoded form and returns the answer as text. */
    public static String postForm(String urlStr, String form, int connTimeoutSec) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(rewrite(urlStr)).openConnection();
        c.setRequestMethod("POST");
        c.setConnectTimeout(connTimeoutSec * 1000);
        // Output must be enabled for getOutputStream to send a body; the form is written and
        // closed before the response is read.
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        OutputStream out = c.getOutputStream();
        // form must already be url-encoded; it is sent as UTF-8 bytes.
        out.write(form.getBytes("UTF-8"));
        out.close();
        byte[] data = readAllBytes(c.getInputStream());
        return data != null ? new String(data, "UTF-8") : null;
    }

    /** Opens an InputStream from a URL using only Java native classes. */
    public static InputStream openStream(String urlStr, int connTimeoutSec) throws IOException {
        URL url = new URL(rewrite(urlStr));
        HttpURLConnection c = (HttpURLConnection) url.openConnection();
        c.setRequestMethod("GET");
        c.setConnectTimeout(connTimeoutSec * 1000); // Timeout in millisecs
        // The caller owns the returned stream and must close it, as fetchString does through
        // readAllBytes.
        InputStream is = c.getInputStream();
        return is;
    }

}

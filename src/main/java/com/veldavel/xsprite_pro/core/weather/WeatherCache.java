/*
 * Caches weather JSON for one city and language in a file under the app's Cache/weather directory,
 * so that reads within two minutes of the last write don't go to the network. readWeather is the
 * entry point. With a positive timeout it calls refreshCache, which may download through
 * fetchWeatherJson and write the file while holding an exclusive file lock, and then reads the
 * file back as text. With a timeout of 0, as getWeather passes, it only reads whatever is already
 * cached. When external storage is not mounted, the file is skipped and freshly fetched JSON is
 * returned directly.
 */
package com.veldavel.xsprite_pro.core.weather;

import android.util.Log;

import com.veldavel.xsprite_pro.XWLib;
import com.veldavel.xsprite_pro.util.NetUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.channels.OverlappingFileLockException;

public class WeatherCache {
	private WeatherCache() {

	}

	public static WeatherCache instance;

	public static WeatherCache getInstance() {
		if (instance == null) {
			instance = new WeatherCache();
		}

		return instance;
	}

	/**
	 * Builds <root>/Cache/weather/<cityCode>_<lang>.<ext>, creating the directory when needed; for
	 * example "123", "en", "tmp" gives 123_en.tmp. Returns null when external storage isn't
	 * mounted, so callers must check for null.
	 */
	public static File cacheFile(String cityCode, String lang, String ext) {
		File cacheFile = null;
		if (!XWLib.isExternalStorageMounted()) {
			return null;
		}
		String dest = XWLib.getAppRootDir() + "/Cache/weather/";
		File dir = new File(dest);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		cacheFile = new File(dir, cityCode + "_" + lang + "." + ext);
		return cacheFile;
	}

	/**
	 * Wraps the current-conditions and daily-forecast responses into one object,
	 * {"sk":<current>,"fc":<forecast>}. Returns "" for an empty city code.
	 */
	private String fetchWeatherJson(String cityCode, String lang, int timeout) {
		String result = "";
		if ("".equals(cityCode)) {
			return "";
		}
		String url;
		if (XWLib.isChineseLocale()) {

		}
		// the result of this URL is not used; data comes from AccuWeather below
		url = "http://www.weather-service.example/weather/weather3.php?id=#citycode#&lang=#lang#&metric=true";
		url.replace("#citycode#", cityCode).replace("#lang#", lang);
		String url1 = "http://api.accuweather.com/currentconditions/v1/" + cityCode
				+ ".json?apikey=YOUR_ACCUWEATHER_API_KEY&details=true&language=" + lang;
		String url2 = "http://api.accuweather.com/forecasts/v1/daily/15day/" + cityCode
				+ ".json?apikey=YOUR_ACCUWEATHER_API_KEY&details=true&language=" + lang + "&metric=true";
		// Both requests must succeed; if either throws, result keeps its initial "", so a
		// half-filled object is never returned.
		try {
			String part1 = NetUtil.fetchString(url1, timeout);
			String part2 = NetUtil.fetchString(url2, timeout);
			result = "{\"sk\":" + part1 + ",\"fc\":" + part2 + "}";
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * A timeout of 0 makes readWeather read only the existing cache file and never start a
	 * download.
	 */
	public String getWeather(String cityCode, String lang) throws IOException {
		return readWeather(cityCode, lang, 0, false);
	}

	/**
	 * Returns the absolute path of the cache file, or null when storage is missing or an I/O step
	 * fails. Callers read the file themselves, as readWeather does.
	 */
	public String refreshCache(String cityCode, String lang, int timeout, boolean refreshForce) {
		Log.d("WeatherCore", "updateData  cityCode=" + cityCode + "  lang=" + lang);
		// A missing city code falls back to a fixed code, and a missing language falls back to
		// zh-cn or en depending on the device locale.
		if (cityCode == null || cityCode.length() == 0) {
			cityCode = "102255";
		}
		if (lang == null || lang.length() == 0) {
			if (XWLib.isChineseLocale()) {
				lang = "zh-cn";
			} else {
				lang = "en";
			}
		}
		String res = null;
		File file = cacheFile(cityCode, lang, "tmp");
		if (file == null) {
			return res;
		}
		if (!file.exists()) {
			file.getParentFile().mkdirs();
			try {
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
				return res;
			}
		} else {
			long lastModifyTime = file.lastModified();
			// A non-empty file written less than 120000 ms ago is reused unless refreshForce is
			// set; a file written 90 s ago, for example, returns its path at once.
			if (System.currentTimeMillis() - lastModifyTime < 60 * 2 * 1000 && file.length() > 0 && !refreshForce) {
				return file.getAbsolutePath();
			}
		}
		// 获得文件锁后再写入缓存
		FileOutputStream fos = null;
		FileChannel channel = null;
		try {

			// Opening the stream truncates the existing contents, so the file stays empty if the
			// fetch yields nothing usable.
			fos = new FileOutputStream(file);
			channel = fos.getChannel();

			try {
				// tryLock returns null instead of blocking when another process holds the lock;
				// that caller gets the path back without waiting for the download.
				FileLock lock = channel.tryLock();
				if (lock != null && lock.isValid()) {
					String json = fetchWeatherJson(cityCode, lang, timeout);
					// Responses of 10 characters or fewer are not written, which includes the ""
					// returned after a failed fetch.
					if (json != null && json.length() > 10) {
						channel.write(ByteBuffer.wrap(json.getBytes()));
						// Flushes the content to storage without also forcing file metadata.
						channel.force(false);
					}
					lock.release();
					channel.close();
				} else {
					return file.getAbsolutePath();
				}
			} catch (OverlappingFileLockException e) {
				// Thrown when this same process already holds a lock on the file; that is treated
				// like a busy lock.
				return file.getAbsolutePath();
			} catch (IOException e) {
				e.printStackTrace();
				return res;
			}

		} catch (IOException e) {
			e.printStackTrace();
			return res;
		} finally {
			try {
				if (channel != null) {
					channel.close();
				}
				if (fos != null) {
					fos.close();
				}
			} catch (IOException e) {
			}
		}

		return file.getAbsolutePath();
	}

	/**
	 * Returns "" for an empty city code, null when there is no cache file or it is empty, and
	 * otherwise the whole file as a string.
	 */
	public String readWeather(String cityCode, String lang, int timeout, boolean refreshForce) throws IOException {
		String result = null;
		if ("".equals(cityCode)) {
			return "";
		}
		String cachedPath = "";

		if (!XWLib.isExternalStorageMounted()) {

			return fetchWeatherJson(cityCode, lang, timeout);
		}

		if (timeout > 0) {
			cachedPath = refreshCache(cityCode, lang, timeout, refreshForce);
		} else {
			// Reads whatever is cached without refreshing; storage was confirmed as mounted just
			// above.
			File file = cacheFile(cityCode, lang, "tmp");
			cachedPath = file.getAbsolutePath();
		}

		if (cachedPath != null && XWLib.fileExists(cachedPath)) {

			File file = new File(cachedPath);
			if (file.length() == 0) {
				return null;
			}
		} else {
			return null;
		}
		// FileReader decodes with the platform default charset, one char at a time.
		FileReader input = new FileReader(cachedPath);

		int ch = 0;

		StringBuilder content = new StringBuilder();
		while ((ch = input.read()) != -1)
			content.append((char) ch);

		input.close();
		result = content.toString();
		return result;
	}

}

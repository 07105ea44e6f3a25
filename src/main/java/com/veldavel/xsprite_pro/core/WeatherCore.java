/*
 * Fetches weather for a widget and turns it into named label values. refresh may start
 * auto-location first, then refreshWeather reads the JSON for cityCode and language through
 * WeatherCache, and fillLabels flattens the current conditions ("sk") and the daily forecast ("fc"
 * / "DailyForecasts") into settings through putSetting. Metric and imperial figures are both kept
 * in fields and 15-slot arrays, so refreshDisplayValues can switch units without a new fetch.
 * City, language and units are stored in two places: under "accuweather.*" preference keys by
 * savePreferences, and in the core's own settings by persistSettings. handleAction maps widget
 * action strings onto these steps.
 */
package com.veldavel.xsprite_pro.core;

import android.appwidget.AppWidgetManager;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.text.format.DateFormat;
import android.text.format.Time;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.Toast;

import com.veldavel.xsprite_pro.XWLib;
import com.veldavel.xsprite_pro.XWeatherChangeLocationActivity;
import com.veldavel.xsprite_pro.XWeatherMainActivity;
import com.veldavel.xsprite_pro.app.AbstractWidget;
import com.veldavel.xsprite_pro.core.a.LocationTracker;
import com.veldavel.xsprite_pro.core.weather.WeatherCache;
import com.veldavel.xsprite_pro.util.NetUtil;
import com.veldavel.xsprite_pro.util.PreferenceUtil;
import com.veldavel.xsprite_pro.util.StringUtil;

import java.io.IOException;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each reading is held in both unit systems so that a unit switch only re-puts values already in
 * memory; the cached payload is not parsed again.
 */
public class WeatherCore extends BaseCore {
	/**
	 * Indexed by Time.weekDay, where 0 is Sunday, so the order must stay Sunday first.
	 */
	private static String[] weekdayNamesEn = new String[]{
		"Sunday","Monday","Tuesday","Wednesday","Thursday","Friday","Saturday"
	};
	private static String[] weekdayShortNamesEn = new String[]{
		"Sun","Mon","Tues","Wed","Thur","Fri","Sat"
	};
	/**
	 * Single-character weekday names, indexed the same way as weekdayNamesEn by Time.weekDay.
	 */
	private static String[] weekdayNamesCn = new String[]{
		"日","一","二","三","四","五","六"
	};
	/**
	 * Indexed by Time.month, which runs from 0 for the first month to 11.
	 */
	private static String[] monthNamesCn = new String[]{
		"一月","二月","三月","四月","五月","六月",
		"七月","八月","九月","十月","十一月","十二月"
	};
	/**
	 * Same 0 to 11 Time.month index as monthNamesCn; used when not in editing mode.
	 */
	private static String[] monthNamesEn = new String[]{
		"January","February","March","April","May","June",
		"July","August","September","October","November","December"
	};
	/**
	 * Short month names, indexed the same way by Time.month.
	 */
	private static String[] monthShortNamesEn = new String[]{
		"Jan","Feb","Mar","Apr","May","Jun",
		"Jul","Aug","Sept","Oct","Nov","Dec"
	};
	/**
	 * Key for the weather cache. When empty, refresh auto-locates and loadCachedWeather returns
	 * early.
	 */
	public String cityCode = "";
	public String cityName = "";
	public String fullCityName = "";
	public String displayCityName = "";
	/**
	 * Default of one hour (3600000 ms), used as the fallback when no "interval" attribute or
	 * setting exists.
	 */
	public int intervalMillis = 3600000;
	/**
	 * Passed with cityCode to every cache read and to the geoposition request; loadSettings turns
	 * the locale code "zh" into "zh-cn".
	 */
	public String language = "en";
	/**
	 * Passed to readWeather only when the network is available; otherwise refreshWeather passes -1
	 * instead.
	 */
	private int cacheAgeMinutes = 20;
	public boolean metric = true;
	public boolean moonPhasesEnabled = false;
	/**
	 * Set by the "!UpdateWeather" action; refreshWeather reads it and resets it to false as its
	 * first step.
	 */
	public boolean forceUpdate = false;
	public String pageLink = "";
	/**
	 * One-shot flag: refreshWeather shows the "updated" toast once and clears the flag.
	 */
	public boolean showUpdatedToast = false;
	/**
	 * Loaded only from the "accuweather.isEnabledAutolocationEachUpdate" preference; when true,
	 * every refresh locates again even if a city is stored.
	 */
	public boolean autoLocateEachUpdate = false;
	double lastLatitude = 0.0f;
	double lastLongitude = 0.0f;
	
	public String tempMetric;
	public String tempImperial;
	
	public String pressureMetric;
	public String pressureImperial;
	public String windSpeedMetric;
	public String windSpeedImperial;
	public String visibilityMetric;
	public String visibilityImperial;
	public String realFeelMetric;
	public String realFeelImperial;
	public String dewPointMetric;
	public String dewPointImperial;
	
	/**
	 * One slot per forecast day, index day minus 1, filled by fillLabels and re-put by
	 * refreshDisplayValues; a slot stays null until a payload supplies that day.
	 */
	public String[] highTempsMetric = new String[15];
	public String[] highTempsImperial = new String[15];
	public String[] lowTempsMetric = new String[15];
	public String[] lowTempsImperial = new String[15];
	public String[] highRealFeelMetric = new String[15];
	public String[] highRealFeelImperial = new String[15];
	public String[] lowRealFeelMetric = new String[15];
	public String[] lowRealFeelImperial = new String[15];
	public String[] windSpeedsMetric = new String[15];
	public String[] windSpeedsImperial = new String[15];
	public String[] windGustsMetric = new String[15];
	public String[] windGustsImperial = new String[15];
	
	public WeatherCore(AbstractWidget app) {
		super(app);
		// Sets BaseCore's asyncUpdate flag for this core.
		asyncUpdate = true;
	}
	
	/**
	 * 获取当前地理位置
	 * @return 当前位置
	 */
	private Location fetchLocation(){
		// The task is posted to the main handler with a 100 ms delay, but the method returns the
		// tracker's last known location at once, so the caller never waits for the task.
		// autoLocate handles a null result.
		LocationTracker mylocation = new LocationTracker();
		WeatherLocationListener locationListener = new WeatherLocationListener(this);
		XWLib.mainHandler.postDelayed(new WeatherFetchTask(this, mylocation, locationListener), 100);
		return mylocation.lastKnownLocation();
	}
	
	/**
	 * Linear scan that returns the "Value" of the first element whose "Name" equals name. When
	 * nothing matches, it returns an empty string.
	 */
	private String findValueByName(JSONArray array, String name) {
		for (int i = 0; i < array.length(); i++) {
			JSONObject jo = array.optJSONObject(i);
			if (name.equals(jo.optString("Name"))) {
				return jo.optString("Value");
			}
		}
		return "";
    }

	/**
	 * Same scan as findValueByName, but returns the matching element's "Category" text.
	 */
	private String findCategoryByName(JSONArray array, String name) {
		for (int i = 0; i < array.length(); i++) {
			JSONObject jo = array.optJSONObject(i);
			if (name.equals(jo.optString("Name"))) {
				return jo.optString("Category");
			}
		}
		return "";
    }
	
	/**
	 * Rounds to the nearest whole degree, for example 21.6 °C → 21.6 × 1.8 + 32 = 70.88 → 71, and
	 * -3.5 °C → 25.7 → 26.
	 */
	public long toFahrenheit(double celsius){
		return Math.round(celsius * 1.8 + 32);
	}

	/**
	 * Maps a numeric weather icon code to a detailed image name. Codes not listed, including the 0
	 * that fillLabels passes when "WeatherIcon" is missing, fall through to "na"; 9, 10, 27 and 28
	 * map to "na" explicitly.
	 */
	public String getWeatherIconName(int number) {
		String name = "na";
		switch (number) {
		
		case 1:
		case 2:
		case 30:
		case 31:
			name = "sun";
			break;
			
		case 3:
		case 4:
		case 6:
			name = "partlycloudy";
			break;
			
		case 5:
			name = "sun_haze";
			break;
			
		case 7:
		case 8:
			name = "cloudy";
			break;

		case 9:
		case 10:
		case 27:
		case 28:
			name = "na";
			break;
			
		case 11:			
		name = "fog";
			break;			

		case 12:
		case 18:
			name = "rain";
			break;

		case 13:
		case 39:
		case 40:
			name = "rain_clouds";
			break;

		case 14:
			name = "rain_sun";
			break;

		case 15:
		case 16:
		case 17:
		case 41:
		case 42:
			name = "lightning";
			break;

		case 19:
		case 20:
		case 21:
			name = "flurries";
			break;

		case 22:
		case 23:
		case 43:
		case 44:
			name = "snow";
			break;

		case 24:
			name = "ice";
			break;

		case 25:
		case 26:
			name = "hail";
			break;

		case 29:
			name = "rain_snow";
			break;
		case 32:
			name = "wind";
			break;

		case 33:
		case 34:

			name = "moon";
			break;

		case 35:
		case 36:
		case 38:
			name = "moon_partlycomboclouds";
			break;
		case 37:
			name = "moon_haze";
			break;
		}

		return name;
	}

	/**
	 * A coarser mapping than getWeatherIconName, for example 31 gives "cloudy" here but "sun"
	 * there. Only code 7 depends on isDay: at night it gives "moon_cloudy", by day "cloudy".
	 * Unlisted codes give "na".
	 */
	public String getSimpleWeatherIcon(int icon, boolean isDay) {
		String weather = "na";
		// 如果是夜晚
		if (!isDay && icon == 7) {
			weather = "moon_cloudy";
		} else {
			switch (icon) {
			case 1:
			case 2:
			case 30:
				weather = "sun";
				break;
			case 3:
			case 4:
			case 6:
			case 7:
			case 8:
			case 31:
			case 32:
				weather = "cloudy";
				break;
			case 5:
			case 11:
				weather = "fog";
				break;
			case 12:
			case 13:
			case 14:
			case 18:
			case 39:
			case 40:
			case 41:
				weather = "rain";
				break;
			case 15:
			case 16:
			case 17:
			case 42:
				weather = "lightning";
				break;
			case 19:
			case 20:
			case 21:
			case 22:
			case 23:
			case 24:
			case 25:
			case 26:
			case 29:
			case 43:
			case 44:
				weather = "snow";
				break;
			case 33:
			case 34:

				weather = "moon";
				break;

			case 35:
			case 36:
			case 37:
			case 38:
				weather = "moon_cloudy";
				break;
			}

		}
		return weather; 
	}

	@Override
	public void refresh() {
		// The log records the stored code and name, which may still be empty on the first run.
		Log.i("WeatherCoreTest", "开始更新天气 doUpdate : cityCode="+cityCode +"   cityName="+cityName);
		// Locates when no city is stored or the per-update option is on. refreshWeather still runs
		// straight after, with the current cityCode; the location task refreshes again once it has
		// stored the city it found, after this refresh (refreshWeather is synchronized).
		if ("".equals(cityCode) || autoLocateEachUpdate) {
			Log.i("WeatherCoreTest", "开始自动定位 startAutolocation ======== ");
			autoLocate();
		}
		refreshWeather();
	}
	
	
	/**
	 * 请求自动定位
	 * @param isGPS
	 *            是否为 GPS 新位置:
	 * @param geoPositionString
	 *            纬度,经度
	 */
	public void requestWeatherData(boolean isGPS, String geoPositionString) {
		// While a restart is pending, no lookup thread is started.
		if (XWLib.isPendingRestart) {
			return;
		}
		String url = null;
		// With a fix, the request is a geoposition search built from the "latitude,longitude"
		// string and the current language. Without one, geoPositionString is ignored (autoLocate
		// passes null) and a locale-dependent IP lookup address is used instead.
		if (isGPS) {
			url = "https://api.accuweather.com/locations/v1/cities/geoposition/search.json?q="
					+ geoPositionString 
					+"&details=true"
					+ "&apikey=YOUR_ACCUWEATHER_API_KEY"
					+ "&language=" + language;
		} else {
			if(XWLib.isChineseLocale()){
				url = "http://cn.ip-lookup.example/weather/ip.php";
			}
			else{
				url = "http://www.ip-lookup.example/weather/ip.php";
			}
		}
		// The apikey parameter's value is masked before the URL is logged.
		Log.i("WeatherCoreTest", "isGPS = " + isGPS + "   URL = "+url.replaceAll("apikey=[^&]*", "apikey=***"));
		// The lookup runs on a new thread, so this method returns before any city is found; the
		// third argument is true only for the IP lookup path.
		new Thread(new AutoLocationTask(this, url, !isGPS)).start();
	}

	@Override
	public boolean parseAttributes(AttributeSet atts) {
		// Layout attributes override the field defaults: no moon phases, metric units, and the
		// current intervalMillis as the interval fallback.
		super.parseAttributes(atts);
		
		moonPhasesEnabled = atts.getAttributeBooleanValue(null, "enabledCurMoonPhases", false);
		metric = atts.getAttributeBooleanValue(null, "isMetric", true);
		
		setInterval(atts.getAttributeIntValue(null, "interval", intervalMillis));
		
		// Returns false after applying the attributes, whatever they contained.
		return false;
	}

	/**
	 * 处理 ACTION
	 * @return false if no widget is attached, otherwise true.
	 */
	@Override
	public boolean handleAction(Object widget, String action) {
		// With no widget attached, no action is handled and false is returned; every other path
		// returns true, matched or not.
		if (app == null) {
			return false;
		}
		// the search text is handed on as written
		String text = action;
		// Matching runs on the lower-cased copy, while text keeps the original case for the search
		// query.
		action = action.toLowerCase();
		if (matches("!UpdateWeather", action)) {// 更新天气
			// The toast appears now, and showUpdatedToast makes refreshWeather show a second one
			// when the forced update finishes.
			forceUpdate = true;
			Toast.makeText(app.getContext(), 
					app.getContext().getResources().getString(com.veldavel.xsprite_pro.R.string.updateing_weather), 
					Toast.LENGTH_SHORT).show();
			showUpdatedToast = true;
			requestUpdate();
			return true;
		}
		else if(matches("!OpenWeatherWebPage", action)){// 打开天气网页
			// pageLink comes from the payload's "Link" and is cleared at the start of each
			// fillLabels, so before the first good payload this action does nothing.
			if (pageLink == null || "".equals(pageLink) || app == null) {
				return true;
			}
			Intent intent = new Intent();
			intent.setAction("android.intent.action.VIEW");
			Uri content_url = Uri.parse(pageLink);
			intent.setData(content_url);
			// Pinned to the stock browser component; where that component is absent, the intent is
			// started again without a component.
			intent.setClassName("com.android.browser",
					"com.android.browser.BrowserActivity");
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			try {
				app.getContext().startActivity(intent);
			} catch (ActivityNotFoundException e) {
				// Removing the component lets the system resolve any activity that handles VIEW
				// for the link. A second ActivityNotFoundException is not caught.
				intent.setComponent(null);
				app.getContext().startActivity(intent);
			}
			return true;
		} 
		else if (startsWith2(action, "!searchcity=") || startsWith2(action, "!ShowSetting=")) {// 显示设置
			// The query is the part after "=" in the original-case text, so "!searchcity=Paris"
			// opens the activity with query "Paris".
			String query = StringUtil.substringAfter(text, "=");
			Intent i = new Intent(getRoot().getContext(), XWeatherChangeLocationActivity.class);
			i.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, getRoot().getWidgetId());
			i.putExtra("isWidgetLocation", true);
			i.putExtra("query", query);
			i.putExtra("core", getName());
			// CLEAR_TASK together with NEW_TASK starts the location activity in a fresh task,
			// unlike the "!ChangeLocation" branch.
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			getRoot().getContext().startActivity(i);
			return true;
		} 
		else if (startsWith2(action, "!SetCityCode=") ||  startsWith2(action, "!SetCityCode=")) {// 设置城市代码
			// The code is taken from the lower-cased action, written to both the core settings and
			// the preferences, and then an update is requested for the new city.
			String id = StringUtil.substringAfter(action, "=");
			cityCode = id;
			persistSettings();
			savePreferences();
			requestUpdate();
			return true;
		} 
		else if(matches(action, "!SetCelcius") || startsWith2(action, "!SetMetric")){// 使用公制单位
			// No fetch happens: refreshDisplayValues re-puts the stored metric figures, the
			// children are redrawn, and the choice is saved to both stores.
			metric = true;
			
			refreshDisplayValues();
			renderChildren();
			persistSettings();

			savePreferences();
			return true;
		}
		else if(matches(action, "!SetFahrenhite") || startsWith2(action, "!SetFahrenheit") || startsWith2(action, "!SetImperial")){// 使用英制单位
			// Mirrors the metric branch with imperial figures taken from the same stored fields
			// and arrays.
			metric = false;
			
			refreshDisplayValues();
			renderChildren();
			persistSettings();

			savePreferences();
			return true;
		}
		else if(matches(action, "!SwitchTempUnit") || startsWith2(action, "!SwitchUnit")){// 切换制式
			// Flips the current unit system; each call alternates between metric and imperial
			// without a network request.
			metric = !metric;
			
			refreshDisplayValues();
			renderChildren();
			persistSettings();

			savePreferences();
			return true;
		}
		else if(matches("!ChangeLocation", action)){// 改变位置
			// Opens the same location activity as the search branch, but without a query and
			// without CLEAR_TASK.
			Intent i = new Intent(getRoot().getContext(), XWeatherChangeLocationActivity.class);
			i.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, getRoot().getWidgetId());
			i.putExtra("isWidgetLocation", true);
			i.putExtra("core", getName());
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			getRoot().getContext().startActivity(i);
			return true;
		}
		else if(matches("!ShowSetting", action)){// 打开控制面板
			// Opens the main settings activity for this widget id and core name.
			Intent i = new Intent(getRoot().getContext(), XWeatherMainActivity.class);
			i.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, getRoot().getWidgetId());
			i.putExtra("core", getName());
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			getRoot().getContext().startActivity(i);
			return true;
		}
		return true;
	}

	/**
	 * 读取保存的设置
	 */
	@Override
	public void loadSettings() {
		// The base settings load first. The preference values read below are then passed as
		// defaults to getString2, so a per-widget setting takes their place whenever getString2
		// finds one.
		super.loadSettings();
		
		setOnlyUpdateOnMinuteChange(false);
		// The locale's language is only the default for "accuweather.lang": "zh" becomes "zh-cn",
		// and every other code passes unchanged.
		String lang = Locale.getDefault().getLanguage();
		if("zh".equals(lang)){// 如果是中文版，修改语言
			lang = "zh-cn";
		}
		cityCode = PreferenceUtil.getString(app.getContext(), "accuweather.cityCode", "");
		cityName = PreferenceUtil.getString(app.getContext(), "accuweather.cityName", "");
		displayCityName = PreferenceUtil.getString(app.getContext(), "accuweather.displayCityName", "");
		fullCityName = PreferenceUtil.getString(app.getContext(), "accuweather.fullCityName", "");
		language = PreferenceUtil.getString(app.getContext(), "accuweather.lang", lang);
		
		cityCode = getString2("cityCode", cityCode);
		cityName = getString2("cityName", cityName);
		fullCityName = getString2("fullCityName", fullCityName);
		displayCityName = getString2("displayCityName", displayCityName);
		language = getString2("lang", language);
		// Metric comes only from the core setting, with the current field as its default; the
		// "accuweather.isMetric" preference is never read here.
		metric = getBoolean("isMetric", this.metric);
		
		setInterval(getInt("interval", getInterval()));
		
		autoLocateEachUpdate = PreferenceUtil.getBoolean(app.getContext(), "accuweather.isEnabledAutolocationEachUpdate", false);
	}
	@Override
	public void onStart() {
		// Runs before the three puts below, so any icon values filled from the cache are replaced
		// by "sun" and "1" until the next fillLabels.
		loadCachedWeather();
		this.putSetting("curWeatherIcon", "sun");
		this.putSetting("curWeatherIconNum", "1");
		this.putSetting("curSimpleWeatherIcon", "sun");
		
	}

	/**
	 * Returns without touching any labels when the payload is null, shorter than 100 characters,
	 * or lacks "sk"[0], "fc" or "DailyForecasts". Otherwise it clears every setting and refills
	 * them, with each group in its own try block, so a missing nested object loses only that
	 * group.
	 */
	public void fillLabels(String weatherInfo) {
		if(XWLib.isPendingRestart){
			return;
		}
		// pageLink is reset before validation, so a rejected payload leaves no link for
		// "!OpenWeatherWebPage".
		pageLink = "";

		if (weatherInfo == null) {
			return;
		}

		try {
			JSONObject currentJo;
			JSONArray forecast = null;
			try {
				// Any payload under 100 characters counts as having no data, and the previous
				// labels stay in place.
				if (weatherInfo.length() < 100) {
					return;
				}
				// The same text is parsed a second time for "fc"; both parses sit inside the
				// JSONException guard.
				currentJo = new JSONObject(weatherInfo)
						.optJSONArray("sk").optJSONObject(0);

				JSONObject fc = new JSONObject(weatherInfo).optJSONObject("fc");

				if(fc != null){
					forecast = fc.optJSONArray("DailyForecasts");
				}
				
				if (currentJo == null || fc == null || forecast == null) {
					return;
				}
			} catch (JSONException e) {
				e.printStackTrace();
				return;
			}
			Log.e("test2", "clearLabel");
			// Clearing happens only after the payload is validated, so a bad response never blanks
			// the widget.
			this.clearSettings();
			pageLink = currentJo.optString("Link");

			this.putSetting("cityName", cityName);
			this.putSetting("fullCityName", fullCityName);
			
			this.putSetting("TempUnit", getTempUnit());
			this.putSetting("WindSpeedUnit", getWindUnit());
			this.putSetting("PressureUnit", getPressureUnit());
			this.putSetting("VisibilityUnit", getVisibilityUnit());

			// EpochTime is in seconds and is multiplied by 1000 because DateFormat takes
			// milliseconds.
			this.putSetting("updateTime", DateFormat.format("kk:mm", currentJo.optLong("EpochTime")*1000).toString());
			this.putSetting("updateEpochTime", currentJo.optString("EpochTime"));
			
			// A lastUpdate of 0 means no refresh yet and is shown as "00:00" rather than as a
			// formatted epoch time.
			this.putSetting("lastRefreshTime", lastUpdate == 0 ? "00:00" : DateFormat.format("kk:mm", lastUpdate).toString());
			// The observation's age in whole minutes, at least two digits: an observation 7
			// minutes old gives "07", and one 67 minutes old gives "67".
			this.putSetting("updateMinutesAgo", String.format(Locale.US, "%02d", (System.currentTimeMillis() / 1000 - currentJo.optLong("EpochTime")) / 60));
			
			// Reset first so that a payload without "Pressure" shows empty strings instead of the
			// previous city's figures.
			pressureMetric = "";
			pressureImperial = "";
			if(currentJo.optJSONObject("Pressure") != null){
				pressureMetric = currentJo.optJSONObject("Pressure").optJSONObject("Metric").optString("Value");
				pressureImperial = currentJo.optJSONObject("Pressure").optJSONObject("Imperial").optString("Value");
			}
			this.putSetting("curPressure", metric ? pressureMetric : pressureImperial);
			this.putSetting("curPressureWithUnit", (metric ? pressureMetric : pressureImperial) + " " + getPressureUnit());
			
			this.putSetting("curHumidity", currentJo.optString("RelativeHumidity"));
			this.putSetting("curWeatherText", currentJo.optString("WeatherText"));
			this.putSetting("curWeatherIconNum", currentJo.optString("WeatherIcon"));
			
			String weatherIcon = getWeatherIconName(currentJo.optInt(
					"WeatherIcon", 0));
			// The moon age comes from the first forecast day and defaults to 0 when "Age" is
			// absent.
			int age = forecast.optJSONObject(0).optJSONObject("Moon").optInt("Age", 0);
			
			// The phase icon replaces the normal one only when the option is on, the mapped name
			// matches "moon" (codes 33 and 34) and the age is in 0 to 30; for example, an age of
			// 12 gives "moon-12".
			boolean showMoon = moonPhasesEnabled && matches("moon", weatherIcon) && age >= 0 && age <= 30 ? true : false;
			
			if (showMoon) {
				this.putSetting("curWeatherIcon", "moon-" + age);
			}
			else{
				this.putSetting("curWeatherIcon", weatherIcon);
			}
			// IsDayTime defaults to true, so a payload without it gets the daytime mapping.
			this.putSetting("curSimpleWeatherIcon", getSimpleWeatherIcon(currentJo.optInt("WeatherIcon", 0), currentJo.optBoolean("IsDayTime", true)));
			
			if(currentJo.optJSONObject("Wind") != null){
				// trimDecimal drops a trailing ".0", so "15.0" is shown as "15".
				windSpeedMetric = trimDecimal(currentJo.optJSONObject("Wind").optJSONObject("Speed").optJSONObject("Metric").optString("Value"));
				windSpeedImperial = trimDecimal(currentJo.optJSONObject("Wind").optJSONObject("Speed").optJSONObject("Imperial").optString("Value"));
				this.putSetting("curWindSpeed", metric ? windSpeedMetric : windSpeedImperial);
				this.putSetting("curWindSpeedWithUnit", (metric ? windSpeedMetric : windSpeedImperial) + " " + getWindUnit());
				this.putSetting("curWindDirection", currentJo.optJSONObject("Wind").optJSONObject("Direction").optString("Localized"));
				this.putSetting("curWindDirectionEn", currentJo.optJSONObject("Wind").optJSONObject("Direction").optString("English"));
				// 风向（用角度表示）
				this.putSetting("curWindDirectionDegree", currentJo.optJSONObject("Wind").optJSONObject("Direction").optString("Degrees"));
			}
			
			if(currentJo.optJSONObject("Visibility") != null){
				try{
					// Visibility has its own catch, so a missing "Metric" or "Imperial" object
					// loses only the visibility labels.
					visibilityMetric = currentJo.optJSONObject("Visibility").optJSONObject("Metric").optString("Value");
					visibilityImperial = currentJo.optJSONObject("Visibility").optJSONObject("Imperial").optString("Value");
					this.putSetting("curVisibility", metric ? visibilityMetric : visibilityImperial);
					this.putSetting("curVisibilityWithUnit", (metric ? visibilityMetric : visibilityImperial) + " " + getVisibilityUnit());
				}
				catch(Exception e){
					e.printStackTrace();
				}
			}
			
			try{
				// Sunrise and sunset take the text after "T" in the timestamp and keep five
				// characters, so "06:12:00+08:00" becomes "06:12". A shorter string throws and is
				// swallowed by the empty catch.
				this.putSetting("curUVIndex", currentJo.optString("UVIndex"));
				this.putSetting("curUVText", currentJo.optString("UVIndexText"));
				
				// 今日日出时间
				this.putSetting("sunRise", 
						forecast.length() > 0 ? 
								StringUtil.substringAfter(forecast.optJSONObject(0).optJSONObject("Sun").optString("Rise"), "T").substring(0, 5) : "");
				// 今日日落时间
				this.putSetting("sunSet", 
						forecast.length() > 0 ?
								StringUtil.substringAfter(forecast.optJSONObject(0).optJSONObject("Sun").optString("Set"), "T").substring(0, 5) : "");
			}
			catch(Exception e){
				
			}
			
			try{
				// When the moon rise or set text is empty, the label is set to an empty string,
				// because some days have no moonrise or moonset.
				this.putSetting("moonRise", forecast.length() > 0 && !StringUtil.isEmpty(forecast.optJSONObject(0).optJSONObject("Moon").optString("Rise")) ?
						StringUtil.substringAfter(forecast.optJSONObject(0).optJSONObject("Moon").optString("Rise"), "T").substring(0, 5) : "");
				this.putSetting("moonSet", forecast.length() > 0 && !StringUtil.isEmpty(forecast.optJSONObject(0).optJSONObject("Moon").optString("Set")) ?
						StringUtil.substringAfter(forecast.optJSONObject(0).optJSONObject("Moon").optString("Set"), "T").substring(0, 5) : "");
				this.putSetting("dayOrNight", currentJo.optBoolean("IsDayTime", true) ? "d" : "n");
			}
			catch(Exception e){
				
			}
			
			try{
				if(currentJo.optJSONObject("Temperature") != null){
					// Math.round of a missing value is Math.round(NaN), which is 0, so a missing
					// "Value" shows as "0".
					tempMetric = String.valueOf(Math.round(currentJo.optJSONObject("Temperature").optJSONObject("Metric").optDouble("Value")));
					tempImperial = String.valueOf(Math.round(currentJo.optJSONObject("Temperature").optJSONObject("Imperial").optDouble("Value")));
					this.putSetting("curTemp", metric ? tempMetric : tempImperial);
				}
			}
			catch(Exception e){
				
			}
			
			try{
				if(currentJo.optJSONObject("RealFeelTemperature") != null){
					realFeelMetric = String.valueOf(Math.round(currentJo.optJSONObject("RealFeelTemperature").optJSONObject("Metric").optDouble("Value")));
					realFeelImperial = String.valueOf(Math.round(currentJo.optJSONObject("RealFeelTemperature").optJSONObject("Imperial").optDouble("Value")));
					this.putSetting("curRealFeel", metric ? realFeelMetric : realFeelImperial);
				}
			}
			catch(Exception e){
				
			}
			
			try{
				if(currentJo.optJSONObject("DewPoint") != null){
					dewPointMetric = String.valueOf(Math.round(currentJo.optJSONObject("DewPoint").optJSONObject("Metric").optDouble("Value")));
					dewPointImperial = String.valueOf(Math.round(currentJo.optJSONObject("DewPoint").optJSONObject("Imperial").optDouble("Value")));
					this.putSetting("curDewPoint", metric ? dewPointMetric : dewPointImperial);
				}
			}
			catch(Exception e){
				
			}
			
		this.putSetting("curCloudCover", currentJo.optString("CloudCover"));
			try{
				
				// One Time object is reused for every day, and each day's set call overwrites its
				// fields.
				Time time = new Time();
				// Labels are numbered 1 to 15 and read forecast index i - 1. A missing day is
				// skipped, and its labels stay cleared from clearSettings.
				for (int i = 1; i <= 15; i++) {
					JSONObject jo = forecast.optJSONObject(i - 1);
					if(jo == null){
						continue;
					}
					// Per-day try: a missing object stops the rest of that day's labels, but the
					// following days are still filled.
					try{
						this.putSetting("EpochDate" + i, jo.optString("EpochDate"));
						this.putSetting("date" + i, StringUtil.substringBefore(jo.optString("Date"), "T"));
						this.putSetting("RainProbability" + i, jo.optJSONObject("Day").optString("RainProbability"));
						this.putSetting("moonIcon" + i, jo.optJSONObject("Moon").optString("Age"));
						
						// 日出
						String sunRise = StringUtil.substringAfter(jo.optJSONObject("Sun").optString("Rise"), "T");
						// Five characters are kept only when available; anything shorter gives an
						// empty string instead of a substring exception.
						this.putSetting("sunRise" + i, sunRise.length() >= 5 ? sunRise.substring(0, 5) : "");
						// 日落
						String sunSet = StringUtil.substringAfter(jo.optJSONObject("Sun").optString("Set"), "T");
						this.putSetting("sunSet" + i, sunSet.length() >= 5 ? sunSet.substring(0, 5) : "");
						
						
						// 月出月落
						String moonRise = StringUtil.substringAfter(jo.optJSONObject("Moon").optString("Rise"), "T");
						this.putSetting("moonRise" + i, moonRise.length() >= 5 ? moonRise.substring(0, 5) : "");
						
						String moonSet = StringUtil.substringAfter(jo.optJSONObject("Moon").optString("Set"), "T");
						this.putSetting("moonSet" + i, moonSet.length() >= 5 ? moonSet.substring(0, 5) : "");
						
						// 当前日显示的日期，MM-dd
						this.putSetting("dayText" + i, DateFormat.format("MM-dd", jo.optLong("EpochDate")*1000).toString());
						
						// "d" gives the day without padding and "dd" pads it, so the seventh gives
						// "7" and "07".
						this.putSetting("dayNumb" + i, DateFormat.format("d", jo.optLong("EpochDate")*1000).toString());
						this.putSetting("dayNumb0" + i, DateFormat.format("dd", jo.optLong("EpochDate")*1000).toString());
						
						// After set, weekDay (0 = Sunday) and month (0 to 11) index the fixed name
						// tables below.
						time.set(jo.optLong("EpochDate")*1000);
						this.putSetting("week" + i, time.format("%A"));
						this.putSetting("weekShort" + i, time.format("%a"));
						// In editing mode the names follow the device locale through Time.format;
						// otherwise the fixed English tables are used.
						if(app.editing){
							this.putSetting("weekEn" + i, time.format("%A"));
						}
						else{
							this.putSetting("weekEn" + i, weekdayNamesEn[time.weekDay]);
						}
						
						if(app.editing){
							this.putSetting("weekEnShort" + i, time.format("%a"));
						}
						else{
							this.putSetting("weekEnShort" + i, weekdayShortNamesEn[time.weekDay]);
						}
						
						// The Chinese weekday label always comes from the table, in every mode.
						this.putSetting("weekCn" + i, weekdayNamesCn[time.weekDay]);
						
						this.putSetting("month" + i, DateFormat.format("MM", jo.optLong("EpochDate")*1000).toString());
						this.putSetting("monthText" + i, DateFormat.format("MMMM", jo.optLong("EpochDate")*1000).toString());
						
						if(app.editing){
							this.putSetting("monthEn" + i, DateFormat.format("MMMM", jo.optLong("EpochDate")*1000).toString());
						}
						else{
							this.putSetting("monthEn" + i, monthNamesEn[time.month]);
						}
						if(app.editing){
							// In editing mode monthEnShort holds the two-digit month number rather
							// than a short name.
							this.putSetting("monthEnShort" + i, DateFormat.format("MM", jo.optLong("EpochDate")*1000).toString());
						}
						else{
							this.putSetting("monthEnShort" + i, monthShortNamesEn[time.month]);
						}
						
						this.putSetting("monthCn" + i, monthNamesCn[time.month]);
						
						this.putSetting("weatherText" + i, jo.optJSONObject("Day").optString("ShortPhrase"));
						this.putSetting("weatherDesc" + i, jo.optJSONObject("Day").optString("LongPhrase"));
						
						this.putSetting("simpleWeatherIcon" + i, getSimpleWeatherIcon(jo.optJSONObject("Day").optInt("Icon"), true));
						this.putSetting("weatherIconNum" + i, jo.optJSONObject("Day").optString("Icon"));
						this.putSetting("weatherIcon" + i, getWeatherIconName(jo.optJSONObject("Day").optInt("Icon")));
						
						// Both figures derive from the one "Maximum" value: metric is rounded, and
						// imperial is converted with toFahrenheit, for example 21.6 → "22" and
						// "71".
						highTempsMetric[i-1] = String.valueOf(Math.round(jo.optJSONObject("Temperature").optJSONObject("Maximum").optDouble("Value")));
						highTempsImperial[i-1] = String.valueOf(toFahrenheit(jo.optJSONObject("Temperature").optJSONObject("Maximum").optDouble("Value")));
						
						putSetting("highTemp" + i, metric ? highTempsMetric[i-1] : highTempsImperial[i-1]);
						
						lowTempsMetric[i-1] = String.valueOf(Math.round(jo.optJSONObject("Temperature").optJSONObject("Minimum").optDouble("Value")));
						lowTempsImperial[i-1] = String.valueOf(toFahrenheit(jo.optJSONObject("Temperature").optJSONObject("Minimum").optDouble("Value")));
						
						this.putSetting("lowTemp" + i, metric ? lowTempsMetric[i-1] : lowTempsImperial[i-1]);
						
						highRealFeelMetric[i-1] = String.valueOf(Math.round(jo.optJSONObject("RealFeelTemperature").optJSONObject("Maximum").optDouble("Value")));
						highRealFeelImperial[i-1] = String.valueOf(toFahrenheit(jo.optJSONObject("RealFeelTemperature").optJSONObject("Maximum").optDouble("Value")));
						this.putSetting("highRealFeelTemp" + i, metric ? highRealFeelMetric[i-1] : highRealFeelImperial[i-1]);
						
						lowRealFeelMetric[i-1] = String.valueOf(Math.round(jo.optJSONObject("RealFeelTemperature").optJSONObject("Minimum").optDouble("Value")));
						lowRealFeelImperial[i-1] = String.valueOf(toFahrenheit(jo.optJSONObject("RealFeelTemperature").optJSONObject("Minimum").optDouble("Value")));
						
						this.putSetting("lowRealFeelTemp" + i, metric ? lowRealFeelMetric[i-1] : lowRealFeelImperial[i-1]);
						
						// A missing speed defaults to 0. Imperial is km/h × 0.62137119 rounded, so
						// 20 km/h → 12.43 → "12". Math.round returns a long, so trimDecimal only
						// changes the metric string, such as "20.0" → "20".
						double windSpeedMetricValue = jo.optJSONObject("Day").optJSONObject("Wind").optJSONObject("Speed").optDouble("Value", 0);
						windSpeedsMetric[i-1] = trimDecimal(String.valueOf(windSpeedMetricValue));
						windSpeedsImperial[i-1] = trimDecimal(String.valueOf(Math.round(windSpeedMetricValue * 0.62137119)));
						
						this.putSetting("windSpeed" + i, metric ? windSpeedsMetric[i-1] : windSpeedsImperial[i-1]);
						this.putSetting("windSpeedWithUnit" + i, metric ? windSpeedsMetric[i-1] + " " + getWindUnit() : windSpeedsImperial[i-1] + " " + getWindUnit());
						
						this.putSetting("windDirection" + i, jo.optJSONObject("Day").optJSONObject("Wind").optJSONObject("Direction").optString("Localized"));
						
						this.putSetting("windDirectionEn" + i, jo.optJSONObject("Day").optJSONObject("Wind").optJSONObject("Direction").optString("English"));
						
						// 风向（用角度表示）
						this.putSetting("windDirectionDegree" + i, jo.optJSONObject("Day").optJSONObject("Wind").optJSONObject("Direction").optString("Degrees"));
						
						// Gust speeds follow the same conversion as the daily wind speed.
						double windGustSpeedMetricValue = jo.optJSONObject("Day").optJSONObject("WindGust").optJSONObject("Speed").optDouble("Value", 0);
						windGustsMetric[i-1] = trimDecimal(String.valueOf(windGustSpeedMetricValue));
						windGustsImperial[i-1] = trimDecimal(String.valueOf(Math.round(windGustSpeedMetricValue * 0.62137119)));
						
						this.putSetting("windGustSpeed" + i, metric ? windGustsMetric[i-1] : windGustsImperial[i-1]);
						this.putSetting("windGustSpeedWithUnit" + i, metric ? windGustsMetric[i-1] + " " + getWindUnit() : windGustsImperial[i-1] + " " + getWindUnit());
						// Despite the name, "windGust" holds the gust direction's localized text,
						// not a speed.
						this.putSetting("windGust" + i, jo.optJSONObject("Day").optJSONObject("WindGust").optJSONObject("Direction").optString("Localized"));
						
						// UV index and its category come from the "AirAndPollen" entry named
						// "UVIndex"; either is empty when no such entry exists.
						this.putSetting("UVindex" + i, findValueByName(jo.optJSONArray("AirAndPollen"), "UVIndex"));
						this.putSetting("UVText" + i, findCategoryByName(jo.optJSONArray("AirAndPollen"), "UVIndex"));
					}
					catch(Exception e){
						e.printStackTrace();
					}
				}
			}
			catch(Exception e){
				
			}
		} catch (Exception e) {
			// Errors that escape the group guards are logged, and the labels already put remain.
			Log.e(toString(), "Error on fill labels", e);
		}
		
		System.gc();
	}
	
	public String trimDecimal(String decimal){
		// Removes a trailing ".0" so whole values print as integers, e.g. "15.0" → "15".
		return decimal.endsWith(".0") ? decimal.substring(0, decimal.length() - 2) : decimal;
	}
	@Override
	public String getTagName() {
		return "weatherCore";
	}
	
	/**
	 * 取得缓存的天气
	 */
	public void loadCachedWeather(){
		// Without a city code there is nothing to look up in the cache.
		if(matches("", cityCode)){
			return;
		}
		String weatherInfo = null;
		WeatherCache cache = WeatherCache.getInstance();
		try{
			// On IOException, the error is logged and the labels keep their current values.
			weatherInfo = cache.getWeather(cityCode, language);
		}
		catch(IOException e){
			Log.e("WeatherCoreTest", e.getMessage(), e);
			return;
		}
		
		fillLabels(weatherInfo);
		
		System.gc();
	}
	
	/* **************************************
	 * Location-related
	 * **************************************/
	public void autoLocate(){
		// Falls back to a fixed city so refreshWeather, which refresh calls right after this, has
		// a code to read the cache with. The location lookup below runs on its own thread, and its
		// result is not awaited here: the task refreshes once it has stored the city.
		if(cityCode == null || "".equals(cityCode)){
			cityCode = "102255";
			cityName = "GuangZhou";
			this.displayCityName = "GuangZhou";
			this.fullCityName = "China,GuangZhou";
		}
		
		
		// The location may be a stale last fix or null; null switches the lookup to the IP path.
		Location location = fetchLocation();
		if(location != null){
			requestWeatherData(true, location.getLatitude() + "," + location.getLongitude());
		}
		else{
			requestWeatherData(false, null);
		}
	}
	
	public void savePreferences(){
		// These keys are what loadSettings reads back, except "accuweather.isMetric", which
		// loadSettings does not read.
		PreferenceUtil.putString(app.getContext(), "accuweather.cityCode", cityCode);
		PreferenceUtil.putString(app.getContext(), "accuweather.cityName", cityName);
		PreferenceUtil.putString(app.getContext(), "accuweather.displayCityName", displayCityName);
		PreferenceUtil.putString(app.getContext(), "accuweather.fullCityName", fullCityName);
		PreferenceUtil.putString(app.getContext(), "accuweather.lang", language);
		PreferenceUtil.putBoolean(app.getContext(), "accuweather.isMetric", metric);
	}
	
	public void persistSettings(){
		// These are the per-widget values that loadSettings reads back through getString2 and
		// getBoolean, overriding the preferences.
		setString("cityCode", cityCode);
		setString("cityName", cityName);
		setString("displayCityName", displayCityName);
		setString("fullCityName", fullCityName);
		setString("lang", language);
		setBoolean("isMetric", metric);
	}
	
	/**
	 * Synchronized so that refresh and the location task's later refresh cannot interleave their
	 * cache reads and label fills.
	 */
	public synchronized void refreshWeather() {
		if(XWLib.isPendingRestart){
			return;
		}
		// The flag is captured and cleared before any work, so only one refresh sees a force
		// request.
		boolean isForce = forceUpdate;
		
		forceUpdate = false;

		// Passes -1 when the network check fails; otherwise it passes cacheAgeMinutes (20) to
		// readWeather.
		int cacheAge = -1;
		
		if(NetUtil.isNetworkAvailable(getRoot().getContext())){
			cacheAge = cacheAgeMinutes;
		}

		String weatherInfo = null;
		WeatherCache cache = WeatherCache.getInstance();
		try{
			weatherInfo = cache.readWeather(cityCode, language,
					cacheAge, true);
			// Checked again after the blocking read, since a restart may have been requested
			// meanwhile.
			if(XWLib.isPendingRestart){
				return;
			}
			Log.i(this.getClass().getSimpleName(), "getWeatherData");
		}
		catch(IOException e){
			Log.e("WeatherCoreTest", e.getMessage(), e);
			return;
		}
		
		fillLabels(weatherInfo);
		
		System.gc();
		
		
		// The broadcast goes out after the labels are filled, whether or not the payload was
		// accepted.
		Intent intent = new Intent();
		intent.setAction("com.veldavel.xsprite_pro.weathercoreUpdated");
		if (app != null) {
			app.getContext().sendBroadcast(intent);
		}
		
		if(showUpdatedToast){
			showUpdatedToast = false;
			if(app != null){
				// The long toast is shown only when a widget is attached, and the flag is cleared
				// either way.
				XWLib.showToastLong(app.getContext().getResources().getString(com.veldavel.xsprite_pro.R.string.weather_updated));
			}
		}
	}
	
	@Override
	protected void onRefreshed() {
		if(XWLib.isPendingRestart){
			return;
		}
		// City name, full name and temperature unit are put again after the base refresh.
		super.onRefreshed();
		
		this.putSetting("cityName", cityName);
		this.putSetting("fullCityName", fullCityName);
		this.putSetting("TempUnit", getTempUnit());
		this.putSetting("cityName", cityName);
	}

	@Override
	public void clearSettings() {
		super.clearSettings();
	}
	
	/**
	 * Re-puts unit-dependent labels from the stored fields and arrays without parsing anything;
	 * the current-condition puts and each forecast day have separate catches.
	 */
	public void refreshDisplayValues(){
		try{
			this.putSetting("TempUnit", getTempUnit());
			this.putSetting("WindSpeedUnit", getWindUnit());
			this.putSetting("PressureUnit", getPressureUnit());
			this.putSetting("VisibilityUnit", getVisibilityUnit());
			this.putSetting("curPressure", metric ? pressureMetric : pressureImperial);
			this.putSetting("curPressureWithUnit", (metric ? pressureMetric : pressureImperial) + " " + getPressureUnit());
			
			this.putSetting("curWindSpeed", metric ? windSpeedMetric : windSpeedImperial);
			this.putSetting("curWindSpeedWithUnit", (metric ? windSpeedMetric : windSpeedImperial) + " " + getWindUnit());
			
			this.putSetting("curVisibility", metric ? visibilityMetric : visibilityImperial);
			this.putSetting("curVisibilityWithUnit", (metric ? visibilityMetric : visibilityImperial) + " " + getVisibilityUnit());
			
			this.putSetting("curTemp", metric ? tempMetric : tempImperial);
			
			this.putSetting("curRealFeel", metric ? realFeelMetric : realFeelImperial);
			
			this.putSetting("curDewPoint", metric ? dewPointMetric : dewPointImperial);
		}
		catch(Exception e){
			e.printStackTrace();
		}
		
		// 标签序号从 1 开始，数组下标从 0 开始
		for (int i = 0; i <= 14; i++) {
			try{
				putSetting("highTemp" + (i + 1), metric ? highTempsMetric[i] : highTempsImperial[i]);
				
				this.putSetting("lowTemp" + (i + 1), metric ? lowTempsMetric[i] : lowTempsImperial[i]);
				
				this.putSetting("highRealFeelTemp" + (i + 1), metric ? highRealFeelMetric[i] : highRealFeelImperial[i]);
				
				this.putSetting("lowRealFeelTemp" + (i + 1), metric ? lowRealFeelMetric[i] : lowRealFeelImperial[i]);
				
				this.putSetting("windSpeed" + (i + 1), metric ? windSpeedsMetric[i] : windSpeedsImperial[i]);
				this.putSetting("windSpeedWithUnit" + (i + 1), metric ? windSpeedsMetric[i] + " " + getWindUnit() : windSpeedsImperial[i] + " " + getWindUnit());
				
				this.putSetting("windGustSpeed" + (i + 1), metric ? windGustsMetric[i] : windGustsImperial[i]);
				this.putSetting("windGustSpeedWithUnit" + (i + 1), metric ? windGustsMetric[i] + " " + getWindUnit() : windGustsImperial[i] + " " + getWindUnit());
			}
			catch(Exception e){
				e.printStackTrace();
			}
			
		}
	}
	
	/**
	 * 温度单位
	 * 
	 * @return [C/F]
	 */
	public String getTempUnit() {
		// Each unit getter depends only on metric; callers append the unit after a space, for
		// example "12 km/h".
		return metric ? "C" : "F";
	}

	/**
	 * 风速度量单位
	 * 
	 * @return [km/h / mph]
	 */
	public String getWindUnit() {
		return metric ? "km/h" : "mph";
	}

	/**
	 * 气压
	 * 
	 * @return [mb, inHg]
	 */
	public String getPressureUnit() {
		return metric ? "mb" : "inHg";
	}

	/**
	 * 能见度单位
	 * 
	 * @return [km, mi]
	 */
	public String getVisibilityUnit() {
		return metric ? "km" : "mi";
	}
}

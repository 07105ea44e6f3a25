/*
 * Builds, once per process, a table of the tag names and command names that four object types
 * expose, keyed "dateTimeCore", "batteryCore", "weatherCore" and "shortCutCore", each paired with
 * an English description at the same list position. getInstance creates the single instance and
 * runs initAll, which loads a language file from the app assets into an ExtendedProperties parser
 * and then fills four maps of parallel lists. The lookup methods return either a whole name list
 * or a name/description pair for one index, with the description passed through translate against
 * the loaded language table. release empties every list and map and drops the instance, so the
 * next getInstance builds everything again.
 */
package com.veldavel.xsprite_pro.editor.attribute;

import android.content.res.Resources;

import com.veldavel.xsprite_pro.R;
import com.veldavel.xsprite_pro.XWLib;
import com.veldavel.xsprite_pro.util.ExtendedProperties;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 对应类库与显示名字描述语言表的映射
 *
 */
public class LangTable {

	/**
	 * Maps a core ID to its list of tag names; the list in descriptions under the same key must
	 * hold the matching description at every index.
	 */
	private Map names = new HashMap(5);
	private Map descriptions = new HashMap(5);
	/**
	 * Maps a core ID to its list of command names, aligned index by index with the list stored
	 * under the same key in commandDescriptions.
	 */
	private Map commandNames = new HashMap(5);
	private Map commandDescriptions = new HashMap(5);
	/**
	 * Holds the entries of the loaded language file; translate reads it on every lookup, and
	 * loadLanguage replaces it with a new object on each call.
	 */
	private ExtendedProperties parser;

	/**
	 * Created lazily by getInstance and set back to null by release.
	 */
	private static LangTable instance = null;

	private LangTable() {
	}

	/**
	 * initAll runs before the instance is returned, so a caller never sees the maps unfilled;
	 * after release the next call builds a new instance and rereads the language file.
	 */
	public static LangTable getInstance() {
		if (instance == null) {
			instance = new LangTable();
			instance.initAll();
		}
		return instance;
	}

	/**
	 * Casts every map value to List, which holds for all values the init methods store; each list
	 * is emptied before the map itself is cleared.
	 */
	private void clearMap(Map m) {
		Collection v = m.values();
		Iterator it = v.iterator();
		while (it.hasNext()) {
			List al = (List)it.next();
			al.clear();
		}
		m.clear();
	}
	
	/**
	 * Clearing the lists also empties any List a caller got earlier from getNames or
	 * getCommandNames, because those methods return the stored lists themselves. The old instance
	 * keeps null maps afterwards, so callers must fetch a new one through getInstance rather than
	 * reuse a reference taken before release.
	 */
	public static void release() {
		if (instance != null) {
			instance.clearMap(instance.names);
			instance.clearMap(instance.descriptions);
			instance.clearMap(instance.commandNames);
			instance.clearMap(instance.commandDescriptions);
			instance.names = null;
			instance.descriptions = null;
			instance.commandNames = null;
			instance.commandDescriptions = null;
			instance = null;
		}
	}
	
	/**
	 * Each core stores its lists under its own key, so the order of the four core calls does not
	 * change the result; the language file only matters later, when translate runs.
	 */
	private void initAll() {

		initLanguageFile();
		initDateTimeCore();
		initBatteryCore();
		initWeatherCore();
		initShortCutCore();
	}
	
	/**
	 * Reads "lang/<langName>.txt" from the assets as UTF-8, for example "lang/Default.txt" for
	 * "Default". Returns false if opening or parsing throws an IOException, and the stream is
	 * closed in both cases.
	 */
	private boolean loadLanguage(String langName) {

		// A fresh parser on each attempt keeps entries from an earlier file out of this one.
		parser = new ExtendedProperties();
		InputStream inStream = null;
		try {
			inStream = XWLib.getInstance().getAssets().open("lang/" + langName + ".txt");
			parser.load(new InputStreamReader(inStream, "UTF-8"));
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			if (inStream != null) {
				try {
					inStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return true;
	}

	/**
	 * 查表翻译
	 */
	private String translate(String text) {
		
		// Set when the text holds a placeholder of the form "@@%s|<digits>@@", which the weather
		// forecast descriptions carry.
		boolean hasSub = false;
		// The leading and trailing ".*" make the whole text match while the group captures one
		// placeholder; because the leading ".*" is greedy, it is the last placeholder in the text.
		Pattern p = Pattern.compile(".*(@@%s\\|\\d*@@).*");
		Matcher m = p.matcher(text);
		if (m.matches()) {
			// Collapses every placeholder to a plain "%s", so all fifteen forecast days share a
			// single key. For example, "The @@%s|3@@ day of the high temp" becomes "The %s day of
			// the high temp".
			text = text.replaceAll("(@@%s\\|\\d*@@)", "%s");
			hasSub = true;
		}
		// Looks up the placeholder-free text, with the same text given as both key and second
		// argument.
		String t = parser.getString(text, text);
		if (hasSub) {
			m.toMatchResult();
			// The captured placeholder, e.g. "@@%s|3@@", is looked up as a key of its own, and the
			// value replaces every "%s" in the translated sentence.
			String sub = m.group(1);
			t = t.replace("%s", parser.getString(sub, sub));
		}
		return t;
	}

	private void initLanguageFile() {

		// loadLanguage creates its own parser, so this one is always replaced by the calls below.
		parser = new ExtendedProperties();
		
		// Used when the resource string is absent, since the NotFoundException is caught and
		// ignored.
		String langName = "Default";
		try {
			langName = XWLib.getInstance().getResources().getString(R.string.langs_file);
		} catch (Resources.NotFoundException e) {
		}
		
		// Falls back to the Default file when the configured one cannot be read. If that also
		// fails, the parser stays the empty one the failed attempt created.
		if (!loadLanguage(langName)) {
			loadLanguage("Default");
		}
	}

	/**
	 * Every add to a names list is followed by an add to its descriptions list, which keeps the
	 * pairs aligned. Adding or removing one side alone shifts every later pairing, and the
	 * index-based getters then return the wrong description.
	 */
	private void initDateTimeCore() {

		List cmdNames = new ArrayList();
		List cmdDescriptions = new ArrayList();
		List dateTimeNames = new ArrayList();
		List dateTimeDescriptions = new ArrayList();

		// Names ending in "=" (SetDay=, SetTimeZoneOffset=) are shown with a value example after
		// them in their descriptions, such as "2012-1-1" or "3.5".
		cmdNames.add("ShowSetting");
		cmdDescriptions.add("Show DateTime setting window");
		cmdNames.add("12hr/24hr");
		cmdDescriptions.add("12-hours clock or 24-hours clock");
		cmdNames.add("12hr");
		cmdDescriptions.add("12-hours clock");
		cmdNames.add("24hr");
		cmdDescriptions.add("24-hours clock");
		cmdNames.add("GoNextDay");
		cmdDescriptions.add("Go to next day");
		cmdNames.add("GoPrevDay");
		cmdDescriptions.add("Go to prev day");
		cmdNames.add("GoToday");
		cmdDescriptions.add("Go to today");
		cmdNames.add("GoNextMonth");
		cmdDescriptions.add("Go to next Month");
		cmdNames.add("GoPrevMonth");
		cmdDescriptions.add("Go to prev Month");
		cmdNames.add("ShowSelectDate");
		cmdDescriptions.add("Show Select date dialog");
		cmdNames.add("SetDay=");
		cmdDescriptions.add("Custom date,etc: 2012-1-1");
		cmdNames.add("SetTimeZoneOffset=");
		cmdDescriptions.add("Custom TimeZone Offset hours,etc: 3.5");

		// The tag order here sets the index that getNameAndDescription uses: index 0 is
		// "DateTimeShort", index 1 is "DateTime", and so on.
		dateTimeNames.add("DateTimeShort");
		dateTimeDescriptions.add("etc: 2010/1/1 1:01:01");
		dateTimeNames.add("DateTime");
		dateTimeDescriptions.add("LongDateFormat date and time");
		dateTimeNames.add("DateTimeCn");
		dateTimeDescriptions.add("etc: 2010年一月一日 1:01:01");
		dateTimeNames.add("Date");
		dateTimeDescriptions.add("LongDateFormat date");
		dateTimeNames.add("DateShort");
		dateTimeDescriptions.add("etc: 2010/1/1");
		dateTimeNames.add("DateCn");
		dateTimeDescriptions.add("etc: 2010年一月一日");
		// "dayOrNight" is listed under weatherCore too; the lists are per core, so the same name
		// can appear in two cores without clashing.
		dateTimeNames.add("dayOrNight");
		dateTimeDescriptions.add("if night will get \"n\", else will get \"d\"");
		dateTimeNames.add("Time");
		dateTimeDescriptions.add("etc: 1:01");
		dateTimeNames.add("Time0");
		dateTimeDescriptions.add("etc: 01:01");
		dateTimeNames.add("TimeSec");
		dateTimeDescriptions.add("etc: 1:01:01");
		dateTimeNames.add("TimeSec0");
		dateTimeDescriptions.add("etc: 01:01:01");
		dateTimeNames.add("Year");
		dateTimeDescriptions.add("Displays the year as a four-digit number (1999-2010)");
		dateTimeNames.add("YearShort");
		dateTimeDescriptions.add("Displays the year as a two-digit number (99-10)");
		dateTimeNames.add("YearCn");
		dateTimeDescriptions.add("Displays the year of chinese,etc: 二零一零");
		dateTimeNames.add("YearLunar");
		dateTimeDescriptions.add("Chinese Lunar Year,etc: 庚寅虎年");
		dateTimeNames.add("LunarAnimal");
		dateTimeDescriptions.add("Animal of the Chinese zodiac,etc: 鼠");
		dateTimeNames.add("Month");
		dateTimeDescriptions.add("etc: 1-12");
		dateTimeNames.add("Month0");
		dateTimeDescriptions.add("etc: 01-12");
		dateTimeNames.add("MonthPercent");
		dateTimeDescriptions.add("etc: 0-100");
		dateTimeNames.add("MonthTxt");
		dateTimeDescriptions.add("etc: January-December");
		dateTimeNames.add("MonthTxtShort");
		dateTimeDescriptions.add("etc: Jan-Dec");
		dateTimeNames.add("MonthLunar");
		dateTimeDescriptions.add("Chinese Lunar Month,etc: 腊月");
		dateTimeNames.add("MonthCn");
		dateTimeDescriptions.add("etc: 一月");
		dateTimeNames.add("MonthDayCn");
		dateTimeDescriptions.add("etc: 一月一日");
		dateTimeNames.add("MonthEn");
		dateTimeDescriptions.add("Month in english,etc: January-December");
		dateTimeNames.add("MonthEnShort");
		dateTimeDescriptions.add("Month short in english,etc: Jan-Dec");
		dateTimeNames.add("Day");
		dateTimeDescriptions.add("Day with no zero,etc: 1-31");
		dateTimeNames.add("Day0");
		dateTimeDescriptions.add("Day with zero,etc: 01-31");
		dateTimeNames.add("DayCn");
		dateTimeDescriptions.add("Day in chinese,etc: 三十一");
		dateTimeNames.add("DayPercent");
		dateTimeDescriptions.add("Day percent in current year,etc: 0-100");
		dateTimeNames.add("DayInMonthPercent");
		dateTimeDescriptions.add("Day percent in current month,etc: 0-100");
		dateTimeNames.add("DayOfTheYear");
		dateTimeDescriptions.add("Day Of The Year,etc: 1-365");
		dateTimeNames.add("DaysInMonth");
		dateTimeDescriptions.add("Days number In The Month,etc: 30,31");
		dateTimeNames.add("DayLunar");
		dateTimeDescriptions.add("Chinese Lunar Day,etc: 初一");
		dateTimeNames.add("Hour");
		dateTimeDescriptions.add("Hour with no zero,etc: 0-23");
		dateTimeNames.add("Hour0");
		dateTimeDescriptions.add("Hour with zero,etc: 00-23");
		dateTimeNames.add("HourPercent");
		dateTimeDescriptions.add("Hour percent in 12 hour,etc: 0-100");
		dateTimeNames.add("HourPercent24");
		dateTimeDescriptions.add("Hour percent in 24 hour,etc: 0-100");
		dateTimeNames.add("HourTens");
		dateTimeDescriptions.add("Tens of Hour");
		dateTimeNames.add("HourDigits");
		dateTimeDescriptions.add("Digits of Hour");
		dateTimeNames.add("HourCn");
		dateTimeDescriptions.add("Hour in chinese,etc: 二十三");
		dateTimeNames.add("Minute");
		dateTimeDescriptions.add("Minute with no zero,etc: 0-59");
		dateTimeNames.add("Minute0");
		dateTimeDescriptions.add("Minute with zero,etc: 00-59");
		dateTimeNames.add("MinutePercent");
		dateTimeDescriptions.add("Minute percent,etc: 0-100");
		dateTimeNames.add("MinuteTens");
		dateTimeDescriptions.add("Tens of Minute");
		dateTimeNames.add("MinuteDigits");
		dateTimeDescriptions.add("Digits of Minute");
		dateTimeNames.add("MinuteCn");
		dateTimeDescriptions.add("Minute in chinese,etc: 五十九");
		dateTimeNames.add("Second");
		dateTimeDescriptions.add("Second with no zero,etc: 0-59");
		dateTimeNames.add("Second0");
		dateTimeDescriptions.add("Second with zero,etc: 00-59");
		dateTimeNames.add("SecondPercent");
		dateTimeDescriptions.add("Second percent,etc: 0-100");
		dateTimeNames.add("SecondTens");
		dateTimeDescriptions.add("Tens of Second");
		dateTimeNames.add("SecondDigits");
		dateTimeDescriptions.add("Digits of Second");
		dateTimeNames.add("SecondCn");
		dateTimeDescriptions.add("Second in chinese,etc: 五十九");
		dateTimeNames.add("Millisecond");
		dateTimeDescriptions.add("etc: 0-999");
		dateTimeNames.add("Millisecond0");
		dateTimeDescriptions.add("etc: 000-999");
		dateTimeNames.add("Week");
		dateTimeDescriptions.add("etc: Sunday-Saturday");
		dateTimeNames.add("WeekPercent");
		dateTimeDescriptions.add("etc: 0-100");
		dateTimeNames.add("WeekShort");
		dateTimeDescriptions.add("etc: Sun-Sat");
		dateTimeNames.add("WeekOfYear");
		dateTimeDescriptions.add("The week of the year (1-53)");
		dateTimeNames.add("WeekNum");
		dateTimeDescriptions.add("the day number of the week,sunday is first of 0,etc: 0-6");
		dateTimeNames.add("WeekNum2");
		dateTimeDescriptions.add("the day number of the week,monday is first of 0,etc: 0-6");
		dateTimeNames.add("WeekNumInt");
		dateTimeDescriptions.add("the day number of the week,sunday is first of 1,etc: 1-7");
		dateTimeNames.add("WeekNumInt2");
		dateTimeDescriptions.add("the day number of the week,monday is first of 1,etc: 1-7");
		dateTimeNames.add("WeekCn");
		dateTimeDescriptions.add("etc: 五-日");
		dateTimeNames.add("WeekEn");
		dateTimeDescriptions.add("Week in english,etc: Sunday-Saturday");
		dateTimeNames.add("WeekEnShort");
		dateTimeDescriptions.add("Week short in english,etc: Sun-Sat");
		dateTimeNames.add("UpTime");
		dateTimeDescriptions.add("OS UpTime");
		dateTimeNames.add("UpTimeD");
		dateTimeDescriptions.add("OS UpTime of days");
		dateTimeNames.add("UpTimeH");
		dateTimeDescriptions.add("OS UpTime of hours");
		dateTimeNames.add("UpTimeM");
		dateTimeDescriptions.add("OS UpTime of minutes");
		dateTimeNames.add("UpTimeS");
		dateTimeDescriptions.add("OS UpTime of seconds");
		dateTimeNames.add("UpTimeCn");
		dateTimeDescriptions.add("OS UpTime of chinese");
		dateTimeNames.add("AMPM");
		dateTimeDescriptions.add("AM or PM(only 12-hours clock)");
		dateTimeNames.add("AP");
		dateTimeDescriptions.add("A or P(only 12-hours clock)");
		dateTimeNames.add("AMPMCn");
		dateTimeDescriptions.add("上午 or 下午(only 12-hours clock)");
		dateTimeNames.add("AP01");
		dateTimeDescriptions.add("AM/PM:0 or 1(only 12-hours clock)");
		dateTimeNames.add("HolidayAll");
		dateTimeDescriptions.add("Holiday All text");
		dateTimeNames.add("Constellation");
		dateTimeDescriptions.add("Constellation of now");
		dateTimeNames.add("TimeZoneName");
		dateTimeDescriptions.add("Time Zone Name");
		dateTimeNames.add("TimeZoneGMT");
		dateTimeDescriptions.add("Time Zone GMT Text");
		dateTimeNames.add("is12hr");
		dateTimeDescriptions.add("If is 12-hours clock will get \"true\",otherwise get \"false\"");
		dateTimeNames.add("isBlinkObj");
		dateTimeDescriptions.add("If set this tag will blink with second");
		dateTimeNames.add("Jieqi");
		dateTimeDescriptions.add("Chinese Lunar Jie Qi");
		dateTimeNames.add("HuangLi");
		dateTimeDescriptions.add("Chinese Huang Li Yi Ji");
		dateTimeNames.add("HuangLiYi");
		dateTimeDescriptions.add("Chinese Huang Li: Yi");
		dateTimeNames.add("HuangLiJi");
		dateTimeDescriptions.add("Chinese Huang Li: Ji");

		// The core ID keys must match the objID that callers pass to the getters; any other ID
		// gets null back.
		commandNames.put("dateTimeCore", cmdNames);
		commandDescriptions.put("dateTimeCore", cmdDescriptions);
		names.put("dateTimeCore", dateTimeNames);
		descriptions.put("dateTimeCore", dateTimeDescriptions);
	}

	private void initWeatherCore() {

		List cmdNames = new ArrayList();
		List cmdDescriptions = new ArrayList();
		List weatherNames = new ArrayList();
		List weatherDescriptions = new ArrayList();

		// "ShowSetting" and "ShowSetting=" are different strings, so both appear as separate
		// commands with their own descriptions.
		cmdNames.add("UpdateWeather");
		cmdDescriptions.add("Update weather data");
		cmdNames.add("ShowSetting");
		cmdDescriptions.add("Open Weather Detail and Location Settings Window");
		cmdNames.add("ShowSetting=");
		cmdDescriptions.add("Open SearchCity Window to search the cityname");
		cmdNames.add("ChangeLocation");
		cmdDescriptions.add("Open Weather Setting Window to Change location");
		cmdNames.add("SetCityCode=");
		cmdDescriptions.add("Change CityCode");
		cmdNames.add("SetMetric");
		cmdDescriptions.add("Set Unit to Metric");
		cmdNames.add("SetImperial");
		cmdDescriptions.add("Set Unit to Imperial");
		cmdNames.add("SwitchUnit");
		cmdDescriptions.add("Switch Unit to Metric or Imperial");
		cmdNames.add("OpenWeatherWebPage");
		cmdDescriptions.add("Open the web page of city weather");

		// 天气单位
		weatherNames.add("IsLoadingObj");
		weatherDescriptions.add("When loading the control will be show,other time will be hide");
		weatherNames.add("TempUnit");
		weatherDescriptions.add("Current Temp Unit,C or F");
		weatherNames.add("WindSpeedUnit");
		weatherDescriptions.add("Wind Speed Unit,km/h or mph");
		weatherNames.add("PressureUnit");
		weatherDescriptions.add("Pressure Unit,mb or inHg");
		weatherNames.add("VisibilityUnit");
		weatherDescriptions.add("Visibility Unit,km or mi");
		
		// 当前天气
		weatherNames.add("cityName");
		weatherDescriptions.add("Current City Name");
		weatherNames.add("fullCityName");
		weatherDescriptions.add("Current City Full Name");
		weatherNames.add("updateTime");
		weatherDescriptions.add("Last update time on server");
		weatherNames.add("lastRefreshTime");
		weatherDescriptions.add("Last update time on local");
		weatherNames.add("updateMinutesAgo");
		weatherDescriptions.add("How much minutes ago updated");
		weatherNames.add("updateEpochTime");
		weatherDescriptions.add("Last update Epoch Time");
		weatherNames.add("curPressure");
		weatherDescriptions.add("Current Pressure");
		weatherNames.add("curPressureWithUnit");
		weatherDescriptions.add("Current Pressure with unit");
		weatherNames.add("curTemp");
		weatherDescriptions.add("Current Temp");
		weatherNames.add("curRealFeel");
		weatherDescriptions.add("Current Real Feel Temp");
		weatherNames.add("curHumidity");
		weatherDescriptions.add("Current Humidity");
		weatherNames.add("curWeatherText");
		weatherDescriptions.add("Current WeatherText");
		weatherNames.add("curWeatherIcon");
		weatherDescriptions.add("Current Weather icon name,18 kinds of weather:sun,partlycloudy,cloudy,sun_haze,fog,"
								+ "rain,rain_clouds,rain_sun,lightning,flurries,snow,ice,hail,rain_snow,wind,moon,moon_partlycomboclouds,moon_haze");
		weatherNames.add("curWeatherIconNum");
		weatherDescriptions.add("Current weather icon number");
		weatherNames.add("curSimpleWeatherIcon");
		weatherDescriptions.add("Current Weather icon simple name,8 kinds of weather:sun,cloudy,fog,rain,lightning,snow,moon,moon_cloudy");
		weatherNames.add("curWindSpeed");
		weatherDescriptions.add("Current WindSpeed");
		weatherNames.add("curWindSpeedWithUnit");
		weatherDescriptions.add("Current WindSpeed with Unit");
		weatherNames.add("curWindDirection");
		weatherDescriptions.add("Current WindDirection");
		weatherNames.add("curWindDirectionEn");
		weatherDescriptions.add("Current WindDirection in English");
		weatherNames.add("curWindDirectionDegree");
		weatherDescriptions.add("Current WindDirection Degree");
		weatherNames.add("curVisibility");
		weatherDescriptions.add("Current Visibility");
		weatherNames.add("curVisibilityWithUnit");
		weatherDescriptions.add("Current Visibility with unit");
		weatherNames.add("curUVIndex");
		weatherDescriptions.add("Current UVIndex");
		weatherNames.add("curUVText");
		weatherDescriptions.add("Current UVIndex Text");
		weatherNames.add("curDewPoint");
		weatherDescriptions.add("Current DewPoint");
		weatherNames.add("sunRise");
		weatherDescriptions.add("Today Sun rise time");
		weatherNames.add("sunSet");
		weatherDescriptions.add("Today Sun set time");
		weatherNames.add("moonRise");
		weatherDescriptions.add("Today Moon rise time");
		weatherNames.add("moonSet");
		weatherDescriptions.add("Today Moon set time");
		weatherNames.add("dayOrNight");
		weatherDescriptions.add("if night will get \"n\", else will get \"d\"");

		// Each of the 15 passes adds 38 name/description pairs. Day i therefore starts at index 35
		// + 38*(i-1): "date1" is at 35, "date2" at 73, and the list ends at index 604.
		for (int i = 1; i <= 15; i++) {
			// For i = 12 this gives "@@%s|12@@"; translate accepts multi-digit numbers because its
			// pattern uses \d*. It turns each description into a key shared by all days and looks
			// up the placeholder itself for the day wording.
			String index = "@@%s|" + i + "@@";
			// 预报天气
			weatherNames.add("date" + i);
			weatherDescriptions.add("The " + index + " day of date,etc:09/30/2013");
			weatherNames.add("dayText" + i);
			weatherDescriptions.add("The " + index + " day of dayText(etc: 1-15)");
			weatherNames.add("dayNumb" + i);
			weatherDescriptions.add("The " + index + " day of day number(etc: 15)");
			weatherNames.add("dayNumb0" + i);
			weatherDescriptions.add("The " + index + " day of day number with a leading zero(etc: 05)");
			weatherNames.add("week" + i);
			weatherDescriptions.add("The " + index + " day of week by system");
			weatherNames.add("weekShort" + i);
			weatherDescriptions.add("The " + index + " day of short week by system");
			weatherNames.add("weekCn" + i);
			weatherDescriptions.add("The " + index + " day of week in chinese");
			weatherNames.add("weekEn" + i);
			weatherDescriptions.add("The " + index + " day of week in English");
			weatherNames.add("weekEnShort" + i);
			weatherDescriptions.add("The " + index + " day of week in English Short");
			weatherNames.add("month" + i);
			weatherDescriptions.add("The " + index + " day of month number");
			weatherNames.add("monthText" + i);
			weatherDescriptions.add("The " + index + " day of month text by system");
			weatherNames.add("monthEn" + i);
			weatherDescriptions.add("The " + index + " day of month in English");
			weatherNames.add("monthEnShort" + i);
			weatherDescriptions.add("The " + index + " day of month in English Short");
			weatherNames.add("weatherText" + i);
			weatherDescriptions.add("The " + index + " day of the weather text");
			weatherNames.add("weatherDesc" + i);
			weatherDescriptions.add("The " + index + " day of the weather text description");
			weatherNames.add("weatherIconNum" + i);
			weatherDescriptions.add("The " + index + " day of the weather icon number");
			weatherNames.add("weatherIcon" + i);
			weatherDescriptions.add("The " + index + " day of the weather icon name,18 kinds of weather:sun,"
										+ "partlycloudy,cloudy,sun_haze,fog,rain,rain_clouds,rain_sun,lightning,"
										+ "flurries,snow,ice,hail,rain_snow,wind,moon,moon_partlycomboclouds,moon_haze");
			weatherNames.add("simpleWeatherIcon" + i);
			weatherDescriptions.add("The " + index + " day of the weather icon simple name,"
										+ "8 kinds of weather:sun,cloudy,fog,rain,lightning,snow,moon,moon_cloudy");
			weatherNames.add("highTemp" + i);
			weatherDescriptions.add("The " + index + " day of the high temp");
			weatherNames.add("lowTemp" + i);
			weatherDescriptions.add("The " + index + " day of the low temp");
			weatherNames.add("highRealFeelTemp" + i);
			weatherDescriptions.add("The " + index + " day of the real feel high temp");
			weatherNames.add("lowRealFeelTemp" + i);
			weatherDescriptions.add("The " + index + " day of the real feel low temp");
			weatherNames.add("rainProbability" + i);
			weatherDescriptions.add("The " + index + " day of the Rain Probability");
			weatherNames.add("windSpeed" + i);
			weatherDescriptions.add("The " + index + " day of the wind speed");
			weatherNames.add("windSpeedWithUnit" + i);
			weatherDescriptions.add("The " + index + " day of the wind speed with unit");
			weatherNames.add("windDirection" + i);
			weatherDescriptions.add("The " + index + " day of the wind direction");
			weatherNames.add("windDirectionEn" + i);
			weatherDescriptions.add("The " + index + " day of the wind direction in English");
			weatherNames.add("windDirectionDegree" + i);
			weatherDescriptions.add("The " + index + " day of the wind direction degree");
			weatherNames.add("windGustSpeed" + i);
			weatherDescriptions.add("The " + index + " day of the wind gust speed");
			weatherNames.add("windGustDirection" + i);
			weatherDescriptions.add("The " + index + " day of the wind gust direction");
			weatherNames.add("UVindex" + i);
			weatherDescriptions.add("The " + index + " day of the UV index");
			weatherNames.add("UVText" + i);
			weatherDescriptions.add("The " + index + " day of the UV index Text");
			weatherNames.add("moonIcon" + i);
			weatherDescriptions.add("The " + index + " day of Moon Phase Icon,1~30");
			weatherNames.add("moonPhaseDesc" + i);
			weatherDescriptions.add("The " + index + " day of Moon Phase Description");
			weatherNames.add("sunRise" + i);
			weatherDescriptions.add("The " + index + " day of sun rise time");
			weatherNames.add("sunSet" + i);
			weatherDescriptions.add("The " + index + " day of sun set time");
			weatherNames.add("moonRise" + i);
			weatherDescriptions.add("The " + index + " day of Moon rise time");
			weatherNames.add("moonSet" + i);
			weatherDescriptions.add("The " + index + " day of Moon set time");
		}

		commandNames.put("weatherCore", cmdNames);
		commandDescriptions.put("weatherCore", cmdDescriptions);
		names.put("weatherCore", weatherNames);
		descriptions.put("weatherCore", weatherDescriptions);
	}

	/**
	 * No commands are added, but the empty lists are still stored. getCommandNames("batteryCore")
	 * therefore returns an empty list rather than null.
	 */
	private void initBatteryCore() {

		ArrayList cmdNames = new ArrayList();
		ArrayList cmdDescriptions = new ArrayList();
		List batteryNames = new ArrayList();
		List batteryDescriptions = new ArrayList();

		// Index 2 here is "Percent", so getNameAndDescription("batteryCore", 2) returns
		// "${Percent}" with the translated "Battery lifetime remaining percent: 1-100".
		batteryNames.add("Status");
		batteryDescriptions.add("Battery Status:Offline/Online/unknown");
		batteryNames.add("isCharging");
		batteryDescriptions.add("If Battery isCharging will get \"true\",else get \"false\"");
		batteryNames.add("Percent");
		batteryDescriptions.add("Battery lifetime remaining percent: 1-100");
		batteryNames.add("Tenth");
		batteryDescriptions.add("Battery lifetime remaining tenth: 0-10");
		batteryNames.add("LifeTime");
		batteryDescriptions.add("Battery lifetime: 01:08");
		batteryNames.add("FullTime");
		batteryDescriptions.add("Battery full lifetime: 02:10");

		commandNames.put("batteryCore", cmdNames);
		commandDescriptions.put("batteryCore", cmdDescriptions);
		names.put("batteryCore", batteryNames);
		descriptions.put("batteryCore", batteryDescriptions);
	}

	/**
	 * The smallest core: 2 commands and 3 tags, aligned in the same way as the other cores.
	 */
	private void initShortCutCore() {

		List cmdNames = new ArrayList();
		List cmdDescriptions = new ArrayList();
		List shortCutNames = new ArrayList();
		List shortCutDescriptions = new ArrayList();

		cmdNames.add("ShowSetting");
		cmdDescriptions.add("set the shortcut");
		cmdNames.add("open");
		cmdDescriptions.add("open this shortcut");

		shortCutNames.add("displayName");
		shortCutDescriptions.add("display name");
		shortCutNames.add("path");
		shortCutDescriptions.add("path of the shortcut core");
		shortCutNames.add("icon");
		shortCutDescriptions.add("the icon file");

		commandNames.put("shortCutCore", cmdNames);
		commandDescriptions.put("shortCutCore", cmdDescriptions);
		names.put("shortCutCore", shortCutNames);
		descriptions.put("shortCutCore", shortCutDescriptions);
	}

	/**
	 * Returns the stored list itself, so a caller that changes it changes later lookups, and
	 * release empties it. Returns null for an ID no init method registered.
	 */
	public List getNames(String objID) {
		return (List)names.get(objID);
	}

	/**
	 * Returns null only when objID has no names list; otherwise it returns a two-element array
	 * holding the wrapped tag name and the translated description.
	 */
	public String[] getNameAndDescription(String objID, int index) {
		List namesList = (List)names.get(objID);
		List descriptionsList = (List)descriptions.get(objID);
		if (namesList == null)
			return null;
		else {
			String name = null;
			String description = null;
			try {
				// Tag names are wrapped as "${name}", e.g. "${DateTimeShort}" for ("dateTimeCore",
				// 0), while the description is read raw and translated afterwards.
				name = "${" + (String)namesList.get(index) + "}";
				description = (String)descriptionsList.get(index);
			} catch (Exception e) {
				description = null;
			}
			description = translate(description);
			return new String[]{name, description};
		}
	}

	/**
	 * Like getNames, this returns the stored list itself, and the result is null for an unknown
	 * objID.
	 */
	public List getCommandNames(String objID) {
		return (List)commandNames.get(objID);
	}

	/**
	 * Returns null when objID has no command list; otherwise it returns the "!"-prefixed command
	 * and its translated description.
	 */
	public String[] getCommandAndDescription(String objID, int index) {
		List namesList = (List)commandNames.get(objID);
		List descriptionsList = (List)commandDescriptions.get(objID);
		if (namesList == null)
			return null;
		else {
			// The empty-string defaults are what comes back when the index is out of range. For
			// "batteryCore", any index leaves the name "" and translates "".
			String name = "";
			String description = "";
			try {
				// Commands are prefixed with "!", e.g. ("shortCutCore", 1) gives "!open" with the
				// translated "open this shortcut".
				name = "!" + (String)namesList.get(index);
				description = (String)descriptionsList.get(index);
			} catch (Exception e) {
			}
			description = translate(description);
			return new String[]{name, description};
		}
	}

}

/*
 * Supplies date, time, lunar, holiday, almanac and uptime values as named strings for widget
 * objects. Every value comes from one snapshot of the current time in the configured zone, shifted
 * by a whole-day offset. takeSnapshot builds that snapshot on start, on refresh and before the
 * date picker opens, and resolve reads only the snapshot, so all values agree between refreshes.
 * Navigation commands change the day offset or the zone and then ask for a redraw; settings keep
 * the zone and the 12/24-hour mode. The last snapshot is also published as a static Time that
 * getCurrentTime hands out.
 */
package com.veldavel.xsprite_pro.core;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.icu.util.ChineseCalendar;
import android.os.SystemClock;
import android.text.format.DateFormat;
import android.text.format.Time;
import android.util.AttributeSet;
import android.view.WindowManager;

import com.veldavel.xsprite_pro.R;
import com.veldavel.xsprite_pro.XWTimeZoneSelectActivity;
import com.veldavel.xsprite_pro.app.AbstractWidget;
import com.veldavel.xsprite_pro.render.XObject;
import com.veldavel.xsprite_pro.util.AlmanacData;
import com.veldavel.xsprite_pro.util.AlmanacEntry;
import com.veldavel.xsprite_pro.util.SolarTerms;
import com.veldavel.xsprite_pro.util.TimeZoneEntry;

import java.text.DateFormatSymbols;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Date, time, lunar and almanac values of "now" in the core's zone, moved by whole days through
 * the Go and SetDay commands. Settings: timeZone (zone id), timeZoneName, is12hr.
 */
public class DateTimeCore extends BaseCore {
    /**
     * Indexed by a digit value 0-9, so charAt(7) is the numeral for seven.
     */
    static final String CN_DIGITS = "零一二三四五六七八九";
    /**
     * Stems repeat every 10 years and branches every 12; YearLunar reads both from the same cycle
     * position.
     */
    static final String STEMS = "甲乙丙丁戊己庚辛壬癸";
    static final String BRANCHES = "子丑寅卯辰巳午未申酉戌亥";
    /**
     * Parallel to BRANCHES: the animal at index i belongs to the branch at index i.
     */
    static final String ANIMALS = "鼠牛虎兔龙蛇马羊猴鸡狗猪";
    /**
     * Indexed by ChineseCalendar's zero-based MONTH, so index 0 is the first lunar month.
     */
    static final String LUNAR_MONTHS = "正二三四五六七八九十冬腊";
    /**
     * Prefix chosen by the tens digit of a lunar day, e.g. day 21 uses index 2.
     */
    static final String[] LUNAR_TENS = { "初", "十", "廿", "三" };
    /** First day of each month's sign, in the order of the constellation array (Aquarius first). */
    static final int[] SIGN_STARTS = { 20, 19, 21, 20, 21, 22, 23, 23, 23, 24, 22, 22 };
    /**
     * Each entry is a month-day key followed directly by the name; holidays() cuts at the key
     * length, so a name must not begin with a digit.
     */
    static final String[] SOLAR_HOLIDAYS = { "1-1元旦", "2-14情人节", "3-8妇女节", "5-1劳动节",
            "6-1儿童节", "10-1国庆节", "12-25圣诞节" };
    /**
     * Same format, keyed by the 1-based lunar month and the lunar day; checked only outside leap
     * months.
     */
    static final String[] LUNAR_HOLIDAYS = { "1-1春节", "1-15元宵节", "5-5端午节", "7-7七夕",
            "8-15中秋节", "9-9重阳节", "12-8腊八节" };

    /** The time the last refreshed core shows; CalendarWidget compares it with today. */
    private static Time currentTime;

    /**
     * Holds the zone id; zone() and the settings read and write its timezone field.
     */
    public DateTimeConfig config = new DateTimeConfig();
    /**
     * Set from the layout attribute and then overridden by the saved setting; it changes only the
     * hour values and the AM/PM names.
     */
    private boolean is12hr;
    /**
     * Whole days between today and the shown date; 0 shows today, and every snapshot adds it to
     * the current time.
     */
    private int dayOffset;
    /**
     * Snapshot read by resolve and renderChild; null until the first takeSnapshot, which resolve
     * then triggers itself.
     */
    private Calendar now;

    public DateTimeCore(AbstractWidget app) {
        super(app);
    }

    /**
     * While no core has taken a snapshot, a fresh device-zone Time set to now is returned instead.
     */
    public static Time getCurrentTime() {
        if (currentTime == null) {
            Time t = new Time();
            t.setToNow();
            return t;
        }
        return currentTime;
    }

    /**
     * The zone shown, as the time-zone screen reads it.
     */
    public TimeZoneEntry getTimeZone() {
        // The name is the one saved with the zone; it is empty when the zone came from an offset
        // command.
        return new TimeZoneEntry(config.getTimezone(), getString2("timeZoneName", ""));
    }

    /**
     * The zone is rebuilt from the id on every call, so a new config.timezone applies from the
     * next snapshot; an unknown id gives GMT, as TimeZone.getTimeZone does.
     */
    TimeZone zone() {
        return TimeZone.getTimeZone(config.getTimezone());
    }

    /**
     * Saves the zone picked in XWTimeZoneSelectActivity with the name shown for it.
     */
    public void setTimeZone(String zoneId, String displayName) {
        // Stores the id and the name, writes them out and asks for a redraw; the shown time uses
        // the new zone from the next snapshot.
        config.timezone = zoneId;
        setString("timeZoneName", displayName);
        persist();
        requestUpdate();
    }

    /**
     * Moves the shown date to the given day (month 1-12), counted in whole days from today.
     */
    public void setDay(int year, int month, int day) {
        // Today is taken in the core's zone, so the offset counts from the same day that
        // takeSnapshot starts from.
        Calendar today = Calendar.getInstance(zone());
        // If today is the 28th of a 30-day month and the target is the 2nd of the next month, the
        // offset is 4.
        dayOffset = daysBetween(today.get(Calendar.YEAR), today.get(Calendar.MONTH) + 1,
                today.get(Calendar.DAY_OF_MONTH), year, month, day);
        requestUpdate();
    }

    /**
     * Both dates are set to midnight UTC, where every day is exactly 86400000 ms, so the division
     * is exact; the result is negative when the second date is earlier.
     */
    static int daysBetween(int y1, int m1, int d1, int y2, int m2, int d2) {
        Calendar a = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
        a.clear();
        a.set(y1, m1 - 1, d1);
        Calendar b = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
        b.clear();
        b.set(y2, m2 - 1, d2);
        return (int) ((b.getTimeInMillis() - a.getTimeInMillis()) / 86400000L);
    }

    /**
     * A zone id for a fixed offset in hours: Etc/GMT-N for whole hours (the sign is inverted in
     * those ids), else a zone with that raw offset, one without daylight saving when there is one.
     */
    static String zoneForOffset(float hours) {
        // Rounding to milliseconds absorbs float error, e.g. 5.5 hours gives 19800000.
        int ms = Math.round(hours * 3600000f);
        // 8 hours gives 28800000, a whole hour, and so Etc/GMT-8; -3 gives Etc/GMT+3.
        if (ms % 3600000 == 0) {
            int h = ms / 3600000;
            return h == 0 ? "Etc/GMT" : (h > 0 ? "Etc/GMT-" + h : "Etc/GMT+" + (-h));
        }
        // Fractional offsets such as 5.5 search the zones with exactly this raw offset, preferring
        // one without daylight time so the offset stays fixed all year.
        String[] ids = TimeZone.getAvailableIDs(ms);
        for (int i = 0; i < ids.length; i++) {
            if (!TimeZone.getTimeZone(ids[i]).useDaylightTime()) {
                return ids[i];
            }
        }
        // When no zone has this offset, GMT is used.
        return ids.length > 0 ? ids[0] : "GMT";
    }

    @Override
    public boolean parseAttributes(AttributeSet attrs) {
        // Without the attribute the core shows 24-hour time.
        is12hr = attrs.getAttributeBooleanValue(null, "is12hr", false);
        String offset = attrs.getAttributeValue(null, "timeZoneOffset");
        if (offset != null && offset.length() > 0) {
            try {
                // The attribute is a number of hours; a value that does not parse is logged and
                // leaves the zone as it was.
                config.timezone = zoneForOffset(Float.parseFloat(offset));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return super.parseAttributes(attrs);
    }

    @Override
    public void loadSettings() {
        super.loadSettings();
        // Saved values win; the attribute values serve only as defaults when nothing is saved.
        config.timezone = getString2("timeZone", config.timezone);
        is12hr = getBoolean("is12hr", is12hr);
    }

    @Override
    protected void saveState() {
        super.saveState();
        // Writes the same keys that loadSettings reads back.
        setString("timeZone", config.timezone);
        setBoolean("is12hr", is12hr);
    }

    @Override
    public void onStart() {
        // A snapshot before the first render gives resolve a time to work from.
        takeSnapshot();
    }

    @Override
    public void refresh() {
        super.refresh();
        // The shown time moves forward only because each refresh takes a new snapshot.
        takeSnapshot();
    }

    void takeSnapshot() {
        TimeZone zone = zone();
        Calendar c = Calendar.getInstance(zone);
        // Adding days keeps the clock time, so the offset moves only the date.
        c.add(Calendar.DAY_OF_MONTH, dayOffset);
        Time t = new Time(zone.getID());
        t.set(c.getTimeInMillis());
        // now and the static currentTime always come from the same instant.
        now = c;
        currentTime = t;
    }

    @Override
    public boolean handleAction(Object source, String action) {
        // Without a widget there is no context for intents or dialogs, so nothing is handled.
        if (app == null) {
            return false;
        }
        boolean handled = true;
        if (matches(action, "!ShowSetting")) {
            Intent intent = new Intent(app.getContext(), XWTimeZoneSelectActivity.class);
            // The screen is started from a widget context rather than an activity, which needs a
            // new task.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The extras tell the selection screen which core and which widget the chosen zone
            // belongs to.
            intent.putExtra("core", getName());
            intent.putExtra("appWidgetId", app.getWidgetId());
            startActivitySafely(intent, null);
            // Nothing has changed yet, so it returns before the shared persist and redraw step.
            return true;
        } else if (matches(action, "!12hr/24hr")) {
            // The mode and day commands fall through to the common persist and redraw below.
            is12hr = !is12hr;
        } else if (matches(action, "!12hr")) {
            is12hr = true;
        } else if (matches(action, "!24hr")) {
            is12hr = false;
        } else if (matches(action, "!GoNextDay")) {
            dayOffset++;
        } else if (matches(action, "!GoPrevDay")) {
            dayOffset--;
        } else if (matches(action, "!GoToday")) {
            dayOffset = 0;
        } else if (matches(action, "!GoNextMonth") || matches(action, "!GoPrevMonth")) {
            // Starts from the shown date rather than from today, so repeated commands step month
            // by month.
            Calendar c = Calendar.getInstance(zone());
            c.add(Calendar.DAY_OF_MONTH, dayOffset);
            // Calendar clamps the day, so a 31st moved into a 30-day month becomes the 30th.
            c.add(Calendar.MONTH, matches(action, "!GoNextMonth") ? 1 : -1);
            // setDay turns the date back into an offset from today and requests the redraw itself.
            setDay(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH));
            return true;
        } else if (matches(action, "!ShowSelectDate")) {
            // a widget has no activity, so the picker is a system window as the floating widgets are
            takeSnapshot();
            // The picker opens on the shown date from the fresh snapshot; the month is passed
            // zero-based, as the picker expects.
            DatePickerDialog dialog = new DatePickerDialog(app.getContext(), new DateSetListener(this),
                    now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
            dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
            dialog.show();
            return true;
        } else if (startsWith2(action, "!SetDay=")) {
            // After the 8-character prefix it expects three dash-separated numbers: year, 1-based
            // month, day.
            String[] parts = action.substring(8).trim().split("-");
            try {
                setDay(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]), Integer.parseInt(parts[2]));
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
            return true;
        } else if (startsWith2(action, "!SetTimeZoneOffset=")) {
            try {
                // 19 is the prefix length; the display name is saved as empty, so TimeZoneName
                // falls back to the zone's own name.
                setTimeZone(zoneForOffset(Float.parseFloat(action.substring(19).trim())), "");
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            return true;
        } else {
            // Unknown commands go to the base class, and only the handled ones are persisted and
            // redrawn.
            handled = super.handleAction(source, action);
        }
        if (handled) {
            persist();
            requestUpdate();
        }
        return handled;
    }

    /**
     * ${isBlinkObj} objects show on even seconds and hide on odd ones.
     */
    @Override
    public void renderChild(XObject child) {
        // Outside the running state, and for objects that are not blink objects, the base
        // rendering applies.
        if (app != null && isRunning() && child != null && matches("${isBlinkObj}", child.getCoreFormat())) {
            // With no snapshot yet, the object stays visible.
            child.setVisible(now == null || now.get(Calendar.SECOND) % 2 == 0);
        } else {
            super.renderChild(child);
        }
    }

    static String pad2(int n) {
        // Used for clock fields, e.g. 7 gives 07.
        return n < 10 ? "0" + n : "" + n;
    }

    /** 0-99 in Chinese numerals, e.g. 23 gives 二十三 and 10 gives 十. */
    static String toChinese(int n) {
        if (n < 10) {
            return "" + CN_DIGITS.charAt(n);
        }
        // Numbers below 20 leave out the tens digit, e.g. 15 gives 十五.
        String s = (n < 20 ? "" : "" + CN_DIGITS.charAt(n / 10)) + "十";
        return n % 10 == 0 ? s : s + CN_DIGITS.charAt(n % 10);
    }

    /** Digit by digit, e.g. 2010 gives 二零一零. */
    static String digitsToChinese(int n) {
        String digits = "" + n;
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < digits.length(); i++) {
            // Each decimal digit indexes CN_DIGITS by its value.
            sb.append(CN_DIGITS.charAt(digits.charAt(i) - '0'));
        }
        return sb.toString();
    }

    static String lunarDay(int day) {
        // The round days are special-cased because the general rule would append 零.
        if (day == 10) {
            return "初十";
        } else if (day == 20) {
            return "二十";
        } else if (day == 30) {
            return "三十";
        }
        // For example, 1 gives 初一, 15 gives 十五 and 21 gives 廿一.
        return LUNAR_TENS[day / 10] + CN_DIGITS.charAt(day % 10);
    }

    /** Index into the constellation array for a date, month 1-12. */
    static int signIndex(int month, int day) {
        // Before the month's start day the date belongs to the previous index, e.g. month 3 day 10
        // gives 1 and day 25 gives 2.
        int i = day >= SIGN_STARTS[month - 1] ? month - 1 : month - 2;
        // January before its start day wraps to the last index, 11.
        return i < 0 ? 11 : i;
    }

    ChineseCalendar lunar() {
        // noon of the shown date, so the default zone used by both calendars cannot move the day
        Calendar noon = new GregorianCalendar(now.get(Calendar.YEAR), now.get(Calendar.MONTH),
                now.get(Calendar.DAY_OF_MONTH), 12, 0);
        return new ChineseCalendar(noon.getTime());
    }

    String holidays(int month, int day) {
        StringBuilder sb = new StringBuilder();
        String key = month + "-" + day;
        for (int i = 0; i < SOLAR_HOLIDAYS.length; i++) {
            // The digit check stops key 1-1 from matching the 1-15 entry: its next character is 5,
            // while the 1-1 entry's next character begins the name.
            if (SOLAR_HOLIDAYS[i].startsWith(key) && !Character.isDigit(SOLAR_HOLIDAYS[i].charAt(key.length()))) {
                sb.append(SOLAR_HOLIDAYS[i].substring(key.length())).append(' ');
            }
        }
        ChineseCalendar cc = lunar();
        // Lunar holidays apply only in a regular month, because a leap month repeats the month
        // number.
        if (cc.get(ChineseCalendar.IS_LEAP_MONTH) == 0) {
            // ChineseCalendar months are zero-based, so 1 is added to match the table keys.
            key = (cc.get(ChineseCalendar.MONTH) + 1) + "-" + cc.get(ChineseCalendar.DAY_OF_MONTH);
            for (int i = 0; i < LUNAR_HOLIDAYS.length; i++) {
                if (LUNAR_HOLIDAYS[i].startsWith(key) && !Character.isDigit(LUNAR_HOLIDAYS[i].charAt(key.length()))) {
                    sb.append(LUNAR_HOLIDAYS[i].substring(key.length())).append(' ');
                }
            }
        }
        // The solar term name, if any, ends the list.
        sb.append(SolarTerms.getInstance().getTermName(now.get(Calendar.YEAR), month, day));
        // trim removes the trailing space when the last part adds no text.
        return sb.toString().trim();
    }

    @Override
    public String resolve(String name) {
        // resolve can be called before onStart, so it takes the first snapshot itself.
        if (now == null) {
            takeSnapshot();
        }
        Calendar c = now;
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH) + 1;
        int day = c.get(Calendar.DAY_OF_MONTH);
        int hour24 = c.get(Calendar.HOUR_OF_DAY);
        int hour = hour24;
        if (is12hr) {
            // 0 and 12 both become 12, and 13 becomes 1.
            hour = hour24 % 12 == 0 ? 12 : hour24 % 12;
        }
        int minute = c.get(Calendar.MINUTE);
        int second = c.get(Calendar.SECOND);
        int weekDay = c.get(Calendar.DAY_OF_WEEK); // Sunday is 1
        int daysInMonth = c.getActualMaximum(Calendar.DAY_OF_MONTH);
        // pm is based on the 24-hour value, so it stays correct in 12-hour mode.
        boolean pm = hour24 >= 12;
        // MonthTxt and Week names follow the device locale, while the En variants are always
        // English.
        DateFormatSymbols local = DateFormatSymbols.getInstance();
        DateFormatSymbols english = DateFormatSymbols.getInstance(Locale.ENGLISH);
        // The hour is not padded here; Time0 and TimeSec0 pad it.
        String time = hour + ":" + pad2(minute);
        String dateShort = year + "/" + month + "/" + day;
        String monthDayCn = toChinese(month) + "月" + toChinese(day) + "日";

        if (matches(name, "DateTimeShort")) {
            return dateShort + " " + time + ":" + pad2(second);
        } else if (matches(name, "DateTime")) {
            return longDate(c) + " " + time;
        } else if (matches(name, "DateTimeCn")) {
            return year + "年" + monthDayCn + " " + time + ":" + pad2(second);
        } else if (matches(name, "Date")) {
            return longDate(c);
        } else if (matches(name, "DateShort")) {
            return dateShort;
        } else if (matches(name, "DateCn")) {
            return year + "年" + monthDayCn;
        } else if (matches(name, "dayOrNight")) {
            // Night runs from 18:00 until 06:00.
            return hour24 < 6 || hour24 >= 18 ? "n" : "d";
        } else if (matches(name, "Time")) {
            return time;
        } else if (matches(name, "Time0")) {
            return pad2(hour) + ":" + pad2(minute);
        } else if (matches(name, "TimeSec")) {
            return time + ":" + pad2(second);
        } else if (matches(name, "TimeSec0")) {
            return pad2(hour) + ":" + pad2(minute) + ":" + pad2(second);
        } else if (matches(name, "Year")) {
            return "" + year;
        } else if (matches(name, "YearShort")) {
            return pad2(year % 100);
        } else if (matches(name, "YearCn")) {
            return digitsToChinese(year);
        } else if (matches(name, "YearLunar")) {
            // ChineseCalendar YEAR counts 1-60 within the sexagenary cycle, so cycle 0 gives 甲子;
            // the stem is read modulo 10 and the branch modulo 12.
            int cycle = lunar().get(ChineseCalendar.YEAR) - 1;
            return "" + STEMS.charAt(cycle % 10) + BRANCHES.charAt(cycle % 12) + ANIMALS.charAt(cycle % 12) + "年";
        } else if (matches(name, "LunarAnimal")) {
            return "" + ANIMALS.charAt((lunar().get(ChineseCalendar.YEAR) - 1) % 12);
        } else if (matches(name, "Month")) {
            return "" + month;
        } else if (matches(name, "Month0")) {
            return pad2(month);
        } else if (matches(name, "MonthPercent")) {
            // Integer percent, e.g. month 6 gives 50.
            return "" + month * 100 / 12;
        } else if (matches(name, "MonthTxt")) {
            return local.getMonths()[month - 1];
        } else if (matches(name, "MonthTxtShort")) {
            return local.getShortMonths()[month - 1];
        } else if (matches(name, "MonthLunar")) {
            ChineseCalendar cc = lunar();
            return (cc.get(ChineseCalendar.IS_LEAP_MONTH) == 1 ? "闰" : "")
                    + LUNAR_MONTHS.charAt(cc.get(ChineseCalendar.MONTH)) + "月";
        } else if (matches(name, "MonthCn")) {
            return toChinese(month) + "月";
        } else if (matches(name, "MonthDayCn")) {
            return monthDayCn;
        } else if (matches(name, "MonthEn")) {
            return english.getMonths()[month - 1];
        } else if (matches(name, "MonthEnShort")) {
            return english.getShortMonths()[month - 1];
        } else if (matches(name, "Day")) {
            return "" + day;
        } else if (matches(name, "Day0")) {
            return pad2(day);
        } else if (matches(name, "DayCn")) {
            return toChinese(day);
        } else if (matches(name, "DayPercent")) {
            // Divides by the actual length of the year, 365 or 366.
            return "" + c.get(Calendar.DAY_OF_YEAR) * 100 / c.getActualMaximum(Calendar.DAY_OF_YEAR);
        } else if (matches(name, "DayInMonthPercent")) {
            return "" + day * 100 / daysInMonth;
        } else if (matches(name, "DayOfTheYear")) {
            return "" + c.get(Calendar.DAY_OF_YEAR);
        } else if (matches(name, "DaysInMonth")) {
            return "" + daysInMonth;
        } else if (matches(name, "DayLunar")) {
            return lunarDay(lunar().get(ChineseCalendar.DAY_OF_MONTH));
        } else if (matches(name, "Hour")) {
            return "" + hour;
        } else if (matches(name, "Hour0")) {
            return pad2(hour);
        } else if (matches(name, "HourPercent")) {
            // Position on a 12-hour dial, e.g. 15:30 gives (180 + 30) * 100 / 720 = 29.
            return "" + (hour24 % 12 * 60 + minute) * 100 / 720;
        } else if (matches(name, "HourPercent24")) {
            // For example, 15:30 gives 930 * 100 / 1440 = 64.
            return "" + (hour24 * 60 + minute) * 100 / 1440;
        } else if (matches(name, "HourTens")) {
            // Tens and digit come from the displayed hour, so they follow 12-hour mode.
            return "" + hour / 10;
        } else if (matches(name, "HourDigits")) {
            return "" + hour % 10;
        } else if (matches(name, "HourCn")) {
            return toChinese(hour);
        } else if (matches(name, "Minute")) {
            return "" + minute;
        } else if (matches(name, "Minute0")) {
            return pad2(minute);
        } else if (matches(name, "MinutePercent")) {
            // Share of the hour that has passed, counted in seconds.
            return "" + (minute * 60 + second) * 100 / 3600;
        } else if (matches(name, "MinuteTens")) {
            return "" + minute / 10;
        } else if (matches(name, "MinuteDigits")) {
            return "" + minute % 10;
        } else if (matches(name, "MinuteCn")) {
            return toChinese(minute);
        } else if (matches(name, "Second")) {
            return "" + second;
        } else if (matches(name, "Second0")) {
            return pad2(second);
        } else if (matches(name, "SecondPercent")) {
            return "" + second * 100 / 60;
        } else if (matches(name, "SecondTens")) {
            return "" + second / 10;
        } else if (matches(name, "SecondDigits")) {
            return "" + second % 10;
        } else if (matches(name, "SecondCn")) {
            return toChinese(second);
        } else if (matches(name, "Millisecond")) {
            return "" + c.get(Calendar.MILLISECOND);
        } else if (matches(name, "Millisecond0")) {
            return String.format(Locale.ENGLISH, "%03d", c.get(Calendar.MILLISECOND));
        } else if (matches(name, "Week")) {
            return local.getWeekdays()[weekDay];
        } else if (matches(name, "WeekPercent")) {
            return "" + weekDay * 100 / 7;
        } else if (matches(name, "WeekShort")) {
            return local.getShortWeekdays()[weekDay];
        } else if (matches(name, "WeekOfYear")) {
            return "" + c.get(Calendar.WEEK_OF_YEAR);
        } else if (matches(name, "WeekNum")) {
            // Sunday is 0 and Saturday is 6.
            return "" + (weekDay - 1);
        } else if (matches(name, "WeekNum2")) {
            // Monday is 0 and Sunday is 6: Monday's DAY_OF_WEEK is 2, and (2 + 5) % 7 = 0.
            return "" + (weekDay + 5) % 7;
        } else if (matches(name, "WeekNumInt")) {
            return "" + weekDay;
        } else if (matches(name, "WeekNumInt2")) {
            // Monday is 1 and Sunday is 7.
            return "" + ((weekDay + 5) % 7 + 1);
        } else if (matches(name, "WeekCn")) {
            // Indexed from Sunday, matching DAY_OF_WEEK minus 1.
            return "" + "日一二三四五六".charAt(weekDay - 1);
        } else if (matches(name, "WeekEn")) {
            return english.getWeekdays()[weekDay];
        } else if (matches(name, "WeekEnShort")) {
            return english.getShortWeekdays()[weekDay];
        } else if (startsWith2(name, "UpTime")) {
            // Seconds since boot, sleep included; e.g. 90061 s gives 1d 01:01:01.
            long up = SystemClock.elapsedRealtime() / 1000;
            long d = up / 86400;
            int h = (int) (up / 3600 % 24);
            int m = (int) (up / 60 % 60);
            int s = (int) (up % 60);
            // A name that starts with UpTime but matches none of these falls through to
            // super.resolve.
            if (matches(name, "UpTimeD")) {
                return "" + d;
            } else if (matches(name, "UpTimeH")) {
                return "" + h;
            } else if (matches(name, "UpTimeM")) {
                return "" + m;
            } else if (matches(name, "UpTimeS")) {
                return "" + s;
            } else if (matches(name, "UpTimeCn")) {
                return d + "天" + h + "小时" + m + "分" + s + "秒";
            } else if (matches(name, "UpTime")) {
                return d + "d " + pad2(h) + ":" + pad2(m) + ":" + pad2(s);
            }
        } else if (matches(name, "AMPM")) {
            // The AM/PM values are empty in 24-hour mode.
            return is12hr ? (pm ? "PM" : "AM") : "";
        } else if (matches(name, "AP")) {
            return is12hr ? (pm ? "P" : "A") : "";
        } else if (matches(name, "AMPMCn")) {
            return is12hr ? (pm ? "下午" : "上午") : "";
        } else if (matches(name, "AP01")) {
            return is12hr ? (pm ? "1" : "0") : "";
        } else if (matches(name, "HolidayAll")) {
            return holidays(month, day);
        } else if (matches(name, "Constellation")) {
            // signIndex maps the date to a position in the resource array.
            return app.getContext().getResources().getStringArray(R.array.constellation)[signIndex(month, day)];
        } else if (matches(name, "TimeZoneName")) {
            String zoneName = getString2("timeZoneName", "");
            // The name saved with the zone wins; if it is empty, the zone's display name in the
            // device locale is used.
            return zoneName.length() > 0 ? zoneName : c.getTimeZone().getDisplayName();
        } else if (matches(name, "TimeZoneGMT")) {
            // The offset is taken at the shown instant, in minutes, so daylight time counts; e.g.
            // 330 gives GMT+05:30 and -180 gives GMT-03:00.
            int offset = c.getTimeZone().getOffset(c.getTimeInMillis()) / 60000;
            String sign = offset < 0 ? "-" : "+";
            offset = Math.abs(offset);
            return "GMT" + sign + pad2(offset / 60) + ":" + pad2(offset % 60);
        } else if (matches(name, "is12hr")) {
            return is12hr ? "true" : "false";
        } else if (matches(name, "isBlinkObj")) {
            return second % 2 == 0 ? "true" : "false";
        } else if (matches(name, "Jieqi")) {
            return SolarTerms.getInstance().getTermName(year, month, day);
        } else if (startsWith2(name, "HuangLi")) {
            // The entry is looked up by the shown solar date.
            AlmanacEntry entry = AlmanacData.getInstance(app.getContext()).getEntryForDate(year, month, day);
            if (matches(name, "HuangLiYi")) {
                return entry.positives;
            } else if (matches(name, "HuangLiJi")) {
                return entry.negatives;
            } else if (matches(name, "HuangLi")) {
                return entry.toString();
            }
        }
        return super.resolve(name);
    }

    String longDate(Calendar c) {
        // The user's long date format is set to the core's zone, so it prints the shown day and
        // not the device-zone day.
        java.text.DateFormat format = DateFormat.getLongDateFormat(app.getContext());
        format.setTimeZone(c.getTimeZone());
        return format.format(c.getTime());
    }

    @Override
    public String getTagName() {
        return "dateTimeCore";
    }
}

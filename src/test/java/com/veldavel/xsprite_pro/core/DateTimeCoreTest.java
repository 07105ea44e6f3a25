/*
 * Tests the clock core of the cores skin: the SetDay command with its date, term, sign and almanac
 * values, the time zone screen and its saved preference, following the device zone on the time
 * zone broadcast, and passing an unknown command on to the script. Each test builds a new CoreSkin
 * and checks the shown texts with awaitText and other values through resolve. Tests that change
 * the JVM default zone put it back in finally, so later tests start from the zone they had.
 */
package com.veldavel.xsprite_pro.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.veldavel.xsprite_pro.R;
import com.veldavel.xsprite_pro.WidgetBroadcastReceiver;
import com.veldavel.xsprite_pro.XWTimeZoneSelectActivity;
import com.veldavel.xsprite_pro.XWLib;
import com.veldavel.xsprite_pro.render.SkinEngineTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.Map;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = SkinEngineTest.App.class)
public class DateTimeCoreTest {

    @Test
    public void setDayShowsThatDateWithItsTermSignAndAlmanac() throws Exception {
        CoreSkin skin = new CoreSkin();
        // The command goes through XWLib.applyCommand by core name rather than calling the core
        // directly.
        skin.command("clock", "!SetDay=2014-12-7");
        // 大雪 falls on 7 December 2014, in Sagittarius; hl.db line 705 holds activities 9, 21, 33
        skin.awaitText("date", "2014/12/7 大雪 Sagittarius");
        // HuangLiYi resolves to the activity names joined with "、".
        assertEquals("造仓、教牛马、立券", skin.core("clock").resolve("HuangLiYi"));

        // a summer day in a zone with summer time reads its own line, 516: activities 0, 12, 24
        TimeZone before = TimeZone.getDefault();
        try {
            TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
            // The default zone is changed before the command, so the day is read under New York's
            // summer time.
            skin.command("clock", "!SetDay=2014-6-1");
            // Only the date prefix is matched here; the almanac line is checked through resolve.
            skin.awaitText("date", "2014/6/1 .*");
            assertEquals("入宅、造畜椆栖、出火", skin.core("clock").resolve("HuangLiYi"));
        } finally {
            TimeZone.setDefault(before);
        }
    }

    @Test
    public void zoneChosenOnTheSettingScreenIsSavedAndShown() throws Exception {
        CoreSkin skin = new CoreSkin();
        skin.command("clock", "!ShowSetting");
        // The setting command starts the zone screen from the application context, so the intent
        // is read from the application's shadow.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(XWTimeZoneSelectActivity.class.getName(), started.getComponent().getClassName());

        ActivityController controller = Robolectric.buildActivity(XWTimeZoneSelectActivity.class, started).setup();
        XWTimeZoneSelectActivity activity = (XWTimeZoneSelectActivity) controller.get();
        ListView list = (ListView) activity.findViewById(R.id.timezone_listView);
        // The list's adapter is filled later, so the loop waits up to 500 rounds of 10 ms for it.
        for (int i = 0; i < 500 && list.getAdapter() == null; i++) {
            CoreSkin.idle(10);
        }
        int kolkata = -1;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each row is a Map with an "id" key; if several rows match, the last one is kept.
            if ("Asia/Calcutta".equals(((Map) list.getAdapter().getItem(i)).get("id"))) {
                kolkata = i;
            }
        }
        list.performItemClick(null, kolkata, 0);
        activity.findViewById(R.id.buttonDone).performClick();

        assertTrue(activity.isFinishing());
        skin.awaitText("zone", "GMT\\+05:30");
        // The choice is stored in the "widget0" preferences, where 0 is CoreSkin's widget id,
        // under the key "clock.timeZone".
        assertEquals("Asia/Calcutta", XWLib.getInstance().getSharedPreferences("widget0", 0).getString("clock.timeZone", null));
        // For this zone, TimeZoneName gives the part of the id after the slash.
        assertEquals("Calcutta", skin.core("clock").resolve("TimeZoneName"));
    }

    @Test
    public void withoutAChosenZoneTheClockFollowsTheDeviceOnItsBroadcast() throws Exception {
        TimeZone before = TimeZone.getDefault();
        try {
            // The zone is set before CoreSkin is built, so the clock starts at the Tokyo offset
            // with no zone chosen.
            TimeZone.setDefault(TimeZone.getTimeZone("Asia/Tokyo"));
            CoreSkin skin = new CoreSkin();
            skin.awaitText("zone", "GMT\\+09:00");
            TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kathmandu"));
            // The receiver is called directly instead of sending a broadcast, and the Kathmandu
            // offset must show after it hands the change on.
            new WidgetBroadcastReceiver().onReceive(RuntimeEnvironment.getApplication(), new Intent(Intent.ACTION_TIMEZONE_CHANGED));
            skin.awaitText("zone", "GMT\\+05:45");
        } finally {
            TimeZone.setDefault(before);
        }
    }

    @Test
    public void unknownCommandGoesOnToTheScript() throws Exception {
        CoreSkin skin = new CoreSkin();
        // handleAction returns false for a command the clock does not handle itself. Sent through
        // applyCommand, the same command reaches the skin script, which hides the date element.
        assertFalse(skin.core("clock").handleAction(null, "!ShowHideObj=date"));
        skin.command("clock", "!ShowHideObj=date");
        assertFalse(skin.widget.findElementByName("date").visible);
    }
}

/*
 * Sets device state through Robolectric shadows, direct receiver calls or a fake media provider,
 * and checks that each device core turns it into text. Each test builds a CoreSkin and calls
 * awaitText, which waits until a named text element matches a regular expression. Some tests then
 * send a command and inspect the activity or intent that follows. Polling loops wait for work that
 * cores finish on other threads.
 */
package com.veldavel.xsprite_pro.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Environment;
import android.provider.MediaStore;

import com.veldavel.xsprite_pro.WidgetBroadcastReceiver;
import com.veldavel.xsprite_pro.XWLib;
import com.veldavel.xsprite_pro.core.activity.Select_storageActivity;
import com.veldavel.xsprite_pro.render.SkinEngineTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowTrafficStats;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Each device core shows in its text what it read from the device state set here.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = SkinEngineTest.App.class)
public class DeviceCoresTest {

    /* A media store with one thumbnail, numbered 7, and no photos. */
    public static class Media extends ContentProvider {
        /**
         * Keeps every cursor handed out, so the photo test can check that each one was closed. A
         * copy-on-write list is used because queries can arrive from worker threads while the test
         * reads it.
         */
        final List<Cursor> given = new CopyOnWriteArrayList<Cursor>();
        /**
         * The thumbnail path, set by the test after the provider is built and before the skin
         * loads.
         */
        String thumbnail;

        public boolean onCreate() { return true; }

        /**
         * Columns come from the caller's projection. The thumbnail row holds two values, id 7 and
         * the path, so it only fits a two-column projection: MatrixCursor.addRow rejects an array
         * of the wrong size. Any other URI gets an empty cursor.
         */
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            if (uri.equals(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI)) {
                cursor.addRow(new Object[] {7, thumbnail});
            }
            given.add(cursor);
            return cursor;
        }

        public String getType(Uri uri) { return null; }

        public Uri insert(Uri uri, ContentValues values) { return null; }

        public int delete(Uri uri, String selection, String[] args) { return 0; }

        public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    @Test
    public void ramShowsAvailableMemoryAndClearsIt() throws Exception {
        // Available memory is 512 MB in bytes, and the core shows it in megabytes as "512".
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        info.availMem = 512L * 1024 * 1024;
        shadowOf((ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(info);
        CoreSkin skin = new CoreSkin();
        skin.awaitText("ram", "512");

        // handleAction returns true when the core accepts the command. The toast comes later, so
        // the loop polls up to 300 times for it.
        assertTrue(skin.core("mem").handleAction(null, "!ClearMemory"));
        for (int i = 0; i < 300 && ShadowToast.getLatestToast() == null; i++) {
            CoreSkin.idle(10);
        }
        // The shadow's memory info stays at 512 MB before and after the clear, and the expected
        // text reports 0 MB freed.
        assertEquals("Freed 0 MB of memory", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void diskShowsDataStorageAndTheChosenDiskIsKept() throws Exception {
        // Registers total, free and available block counts for the data directory. The escaped dot
        // in the pattern matches only a literal "8.0" after C.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 2048, 1024, 1024);
        CoreSkin skin = new CoreSkin();
        // 2048 blocks of 4 KB
        skin.awaitText("disk", "C 8\\.0");

        // The command opens Select_storageActivity. Building that activity shows a list dialog,
        // and item 1 picks D and finishes the activity.
        skin.command("disk", "!ShowSetting");
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Select_storageActivity.class.getName(), started.getComponent().getClassName());
        Select_storageActivity activity = Robolectric.buildActivity(Select_storageActivity.class, started).setup().get();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        shadowOf(dialog).clickOnItem(1);
        assertTrue(activity.isFinishing());
        skin.awaitText("disk", "D .*");

        // the choice is read back when the skin loads again
        assertEquals("D", XWLib.getInstance().getSharedPreferences("widget0", 0).getString("disk.diskName", null));
        CoreSkin again = new CoreSkin();
        again.awaitText("disk", "D .*");
    }

    @Test
    public void batteryShowsLevelAndPowerFromBroadcasts() throws Exception {
        CoreSkin skin = new CoreSkin();
        // The receiver is called directly with the intents a real broadcast would carry. The
        // power-connected intent has no level, so the text keeps 42 and only the power state
        // changes.
        Intent changed = new Intent(Intent.ACTION_BATTERY_CHANGED);
        changed.putExtra(BatteryManager.EXTRA_LEVEL, 42);
        changed.putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_DISCHARGING);
        new WidgetBroadcastReceiver().onReceive(app(), changed);
        skin.awaitText("battery", "42 offline");

        new WidgetBroadcastReceiver().onReceive(app(), new Intent(Intent.ACTION_POWER_CONNECTED));
        skin.awaitText("battery", "42 online");
    }

    @Test
    public void netSpeedRefreshesOnItsInterval() throws Exception {
        // a new process: the monitor's last sample time isn't ahead of the clock that each test resets
        java.lang.reflect.Field last = com.veldavel.xsprite_pro.core.a.TrafficMonitor.class.getDeclaredField("lastRxTime");
        // lastRxTime is static, which is why setLong gets a null target.
        last.setAccessible(true);
        last.setLong(null, 0L);
        ShadowTrafficStats.setTotalRxBytes(0);
        CoreSkin skin = new CoreSkin();
        // Any text starting with a digit shows that the first sample has been taken before traffic
        // starts to grow.
        skin.awaitText("net", "\\d.*");
        // traffic flows (1 MB every 10 ms); no request: the core's own timer picks the counts up
        String text = null;
        // Each step adds 1 MB to the received total and waits 10 ms, for up to 1000 steps, until
        // the text is a number followed by KB or MB.
        for (int i = 1; i <= 1000 && (text == null || !text.matches("[\\d.]+(KB|MB)")); i++) {
            ShadowTrafficStats.setTotalRxBytes(i * 1024 * 1024);
            CoreSkin.idle(10);
            text = com.veldavel.xsprite_pro.render.ShownText.of(skin.widget, "net");
        }
        assertTrue("net shows " + text, text.matches("[\\d.]+(KB|MB)"));
    }

    @Test
    public void cpuShowsLoadFromProc() throws Exception {
        CoreSkin skin = new CoreSkin();
        // The pattern accepts any run of digits, so the check is only that the core produced a
        // numeric load.
        skin.awaitText("cpu", "\\d+");
    }

    @Test
    public void photoAlbumShowsACameraPhotoAndOpensIt() throws Exception {
        File camera = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        camera.mkdirs();
        File photo = new File(camera, "a.jpg");
        photo.createNewFile();
        // The thumbnail file is named after id 7, the id the fake provider returns for the
        // thumbnail row.
        File thumbnail = new File(camera.getParentFile(), ".thumbnails/7.jpg");
        thumbnail.getParentFile().mkdirs();
        thumbnail.createNewFile();
        // Registered under MediaStore.AUTHORITY, so the app's media queries reach Media instead of
        // the framework provider.
        Media media = Robolectric.buildContentProvider(Media.class).create(MediaStore.AUTHORITY).get();
        media.thumbnail = thumbnail.getAbsolutePath();
        CoreSkin skin = new CoreSkin();
        skin.awaitText("photo", photo.getAbsolutePath());
        // the thumbnail's own photo is gone from the media store: both lookups are closed
        for (int i = 0; i < 300 && media.given.size() < 2; i++) {
            CoreSkin.idle(10);
        }
        for (Cursor cursor : media.given) {
            assertTrue(cursor.isClosed());
        }

        skin.command("album", "!OpenPhoto");
        Intent view = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("image/*", view.getType());
        assertEquals(photo.getAbsolutePath(), view.getData().getPath());
    }
}

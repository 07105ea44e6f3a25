/*
 * Copies skin files from test resources into the widgets root, loads them with BitmapWidget and
 * checks the rendered pixels with native graphics. Frames is added as a listener before the load
 * and records every bitmap, the frame count and the last error. settle and await poll the main
 * looper because loading and painting run on other threads. The calendar test needs no skin, and
 * the missing-XUL test checks the error path. App is also the application class used by the core
 * and editor tests.
 */
package com.veldavel.xsprite_pro.render;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;

import com.veldavel.xsprite_pro.XWLib;
import com.veldavel.xsprite_pro.app.AbstractWidget;
import com.veldavel.xsprite_pro.app.BitmapWidget;
import com.veldavel.xsprite_pro.app.XwidgetCallback;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Calendar;
import java.util.TimeZone;

/**
 * Loads the skin folder in test resources from external storage, renders it and runs a command.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = SkinEngineTest.App.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SkinEngineTest {

    /* The device reports free memory, as a phone does, from before the app starts. */
    public static class App extends XWLib {
        @Override
        public void onCreate() {
            ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
            // 64 MB, in bytes.
            info.availMem = 64L * 1024 * 1024;
            ShadowActivityManager am = shadowOf((ActivityManager) getSystemService(ACTIVITY_SERVICE));
            am.setMemoryInfo(info);
            super.onCreate();
        }
    }

    /* Keeps a copy of each picture the widget hands to its listeners. */
    static class Frames implements XwidgetCallback {
        /**
         * The copy is ARGB_8888 and immutable, so the assertions read a fixed frame even while the
         * widget keeps drawing.
         */
        Bitmap last;
        /**
         * Grows by one per frame; settle compares it to tell whether painting has stopped.
         */
        int count;
        /**
         * Holds only the most recent error.
         */
        Exception error;

        public void onStart(AbstractWidget widget) { }

        public void onSuccess(AbstractWidget widget, Bitmap bitmap) {
            last = bitmap.copy(Bitmap.Config.ARGB_8888, false);
            count++;
        }

        public void onError(AbstractWidget widget, Exception e) {
            error = e;
        }

        public void onFinish(AbstractWidget widget) { }

        public void onCancel(AbstractWidget widget) { }
    }

    @Before
    public void mountStorage() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    /**
     * Always reads from /skins/enginetest/, whatever the target folder, so "noxul" gets that
     * skin's skin.ini.
     */
    private static void installSkin(String folder, String... files) throws Exception {
        File dir = new File(XWLib.getWidgetsRootDir(), folder);
        dir.mkdirs();
        for (String name : files) {
            InputStream in = SkinEngineTest.class.getResourceAsStream("/skins/enginetest/" + name);
            Files.copy(in, new File(dir, name).toPath(), StandardCopyOption.REPLACE_EXISTING);
            in.close();
        }
    }

    private static BitmapWidget load(String folder, Frames frames) {
        BitmapWidget widget = new BitmapWidget(RuntimeEnvironment.getApplication(), folder, 0);
        // The flag and the listener are set before reload, so the first frame of the load reaches
        // Frames.
        widget.notifyOnLoad = true;
        widget.addListener(frames);
        widget.reload();
        return widget;
    }

    /* Runs the main looper until the condition holds; the skin loads and paints on other threads. */
    private static boolean await(Condition condition) throws InterruptedException {
        // Up to 500 rounds. The caller asserts the result, so a timeout shows up as a false
        // return.
        for (int i = 0; i < 500 && !condition.holds(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return condition.holds();
    }

    /* Waits until the condition holds and no new frame came for a while. */
    private static void settle(Frames frames, Condition ready) throws InterruptedException {
        // quiet counts consecutive rounds where ready holds and count hasn't changed. Any new
        // frame, or ready turning false, resets it to 0 and records the new count. The loop ends
        // after 30 quiet rounds, about 300 ms, or after 1000 rounds, and only ready is then
        // asserted.
        int seen = -1;
        int quiet = 0;
        for (int i = 0; i < 1000 && quiet < 30; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
            if (ready.holds() && frames.count == seen) {
                quiet++;
            } else {
                quiet = 0;
                seen = frames.count;
            }
        }
        assertTrue(ready.holds());
    }

    interface Condition {
        boolean holds();
    }

    /**
     * Counts pixels differing from color in the half-open area from left to right-1 and top to
     * bottom-1. For example 40, 0, 120, 30 covers 80 × 30 = 2400 pixels.
     */
    private static int countNot(Bitmap b, int color, int left, int top, int right, int bottom) {
        int n = 0;
        for (int x = left; x < right; x++)
            for (int y = top; y < bottom; y++)
                if (b.getPixel(x, y) != color) n++;
        return n;
    }

    @Test
    public void skinLoadsRendersAndTakesCommands() throws Exception {
        installSkin("enginetest", "skin.ini", "face.xul", "dot.png");
        final Frames frames = new Frames();
        final BitmapWidget widget = load("enginetest", frames);

        // the memory core fills the text with the device model; wait until a frame shows it and no more come
        settle(frames, new Condition() {
            public boolean holds() {
                TextWidget model = (TextWidget) widget.findElementByName("model");
                return model != null && model.text != null && model.text.length() > 0 && frames.last != null
                        && countNot(frames.last, Color.BLUE, 40, 0, 120, 30) > 0;
            }
        });
        Bitmap frame = frames.last;
        assertEquals(120, frame.getWidth());
        assertEquals(60, frame.getHeight());
        assertEquals(Color.BLUE, frame.getPixel(5, 55));
        assertEquals(Color.RED, frame.getPixel(20, 20));
        assertEquals(Color.GREEN, frame.getPixel(50, 45));
        assertEquals(Color.BLUE, frame.getPixel(90, 45));
        assertTrue(countNot(frame, Color.BLUE, 40, 0, 120, 30) > 0);
        assertEquals("Engine Test", widget.getName());

        // a scaled object shrinks towards its left and top, and is hit where it is drawn
        XObject bar = widget.findElementByName("bar");
        bar.scale = 0.5f;
        assertSame(bar, widget.findElementAt(60, 42));

        // the hotspot's script command hides the dot
        frames.last = null;
        // The first overlay is the hotspot; its onClick script is applied with an empty first
        // argument.
        XWLib.applyCommand(widget, "", ((Hotspot) widget.getOverlays().get(0)).getOnClick());
        assertTrue(await(new Condition() {
            public boolean holds() { return frames.last != null; }
        }));
        // Where the dot was red before, the background now shows.
        assertEquals(Color.BLUE, frames.last.getPixel(20, 20));
    }

    @Test
    public void calendarMovesAMonthAtATimeFromTheMonthShown() {
        // The default zone is JVM-wide, so it is restored in finally for the tests that follow.
        TimeZone before = TimeZone.getDefault();
        try {
            // clocks in New York go forward on 9 March 2014
            TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
            CalendarWidget cal = new CalendarWidget(new BitmapWidget(RuntimeEnvironment.getApplication(), "cal", 0));
            cal.calendar.set(2014, Calendar.FEBRUARY, 15, 12, 0, 0);
            cal.onAttribute("GoNextMonth", "");
            // The expected offsets are day counts: February of that year has 28 days, and adding
            // March's 31 gives 59. The span crosses the clock change, so elapsed milliseconds
            // divided by a 24-hour day would fall an hour short and round down to 27.
            assertEquals(28, cal.monthOffset); // 15 March
            cal.onAttribute("GoNextMonth", "");
            assertEquals(59, cal.monthOffset); // 15 April
            cal.onAttribute("GoPrevMonth", "");
            assertEquals(28, cal.monthOffset);
        } finally {
            TimeZone.setDefault(before);
        }
    }

    @Test
    public void missingXulShowsLoadError() throws Exception {
        installSkin("noxul", "skin.ini");
        final Frames frames = new Frames();
        final BitmapWidget widget = load("noxul", frames);

        // A frame still arrives when the XUL is missing, and it shows the error text.
        assertTrue(await(new Condition() {
            public boolean holds() { return frames.last != null; }
        }));
        assertNotNull(frames.error);
        // The error is shown as a TextWidget, the first element.
        TextWidget text = (TextWidget) widget.getElements().get(0);
        assertTrue(text.text.startsWith("Widget loding error:"));
    }
}

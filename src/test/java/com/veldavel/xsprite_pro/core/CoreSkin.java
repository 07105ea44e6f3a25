/*
 * Copies the "cores" test skin from test resources into the widgets folder, builds BitmapWidget 0
 * for it, registers it with WidgetManager, and waits until its load reports finished. Tests reach
 * a core with core, send it commands through XWLib with command, and poll the shown text with
 * awaitText. A static field keeps the last widget built, so each new CoreSkin, even a second one
 * in the same test, clears the one before it.
 */
package com.veldavel.xsprite_pro.core;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;

import com.veldavel.xsprite_pro.XWLib;
import com.veldavel.xsprite_pro.app.AbstractWidget;
import com.veldavel.xsprite_pro.app.BitmapWidget;
import com.veldavel.xsprite_pro.app.WidgetManager;
import com.veldavel.xsprite_pro.app.XwidgetCallback;
import com.veldavel.xsprite_pro.render.ShownText;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;

/**
 * The test skin "cores" (one text per core) installed on external storage and loaded as widget 0.
 */
class CoreSkin {
    /* The widget of the test before: its cores' timers would otherwise keep running. */
    private static BitmapWidget previous;
    final BitmapWidget widget;

    CoreSkin() throws Exception {
        if (previous != null) {
            previous.clearAll();
        }
        // Storage must be mounted before getWidgetsRootDir is used for the copy.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File dir = new File(XWLib.getWidgetsRootDir(), "cores");
        dir.mkdirs();
        for (String name : new String[] { "skin.ini", "main.xul" }) {
            // Both files must exist on the test classpath under /skins/cores; the copy overwrites
            // any copy left by an earlier test.
            InputStream in = CoreSkin.class.getResourceAsStream("/skins/cores/" + name);
            Files.copy(in, new File(dir, name).toPath(), StandardCopyOption.REPLACE_EXISTING);
            in.close();
        }
        widget = new BitmapWidget(RuntimeEnvironment.getApplication(), "cores", 0);
        // The widget is registered under id 0 before reload, so code that looks widgets up by id
        // finds this one while it loads.
        WidgetManager.getInstance(RuntimeEnvironment.getApplication()).putWidget(0, widget);
        Loaded loaded = new Loaded();
        // The listener is added before reload, so onFinish cannot fire before anyone is listening.
        widget.addListener(loaded);
        widget.reload();
        // previous is set before the wait, so even a load that never finishes is cleared by the
        // next constructor.
        previous = widget;
        // The wait lasts at most 500 rounds of 10 ms. The constructor returns even if onFinish
        // never comes, and later awaitText calls then fail with their own message.
        for (int i = 0; i < 500 && !loaded.done; i++) {
            idle(10);
        }
    }

    /* Told on the main thread once the skin is parsed and its cores run. */
    static class Loaded implements XwidgetCallback {
        boolean done;

        public void onStart(AbstractWidget widget) { }

        public void onSuccess(AbstractWidget widget, Bitmap bitmap) { }

        public void onError(AbstractWidget widget, Exception e) { }

        public void onFinish(AbstractWidget widget) {
            // done is set only here, so only the finish callback ends the constructor's wait.
            done = true;
        }

        public void onCancel(AbstractWidget widget) { }
    }

    BaseCore core(String name) {
        return widget.findCore(name);
    }

    void command(String core, String command) {
        XWLib.applyCommand(widget, core, command);
    }

    /* Runs the main looper, its clock kept in step, until the named text matches; cores refresh on their own threads. */
    String awaitText(String name, String regex) throws InterruptedException {
        String text = null;
        for (int i = 0; i < 500; i++) {
            // idleFor moves the looper's clock forward 10 ms as well as running due tasks, so
            // delayed posts and timers fire.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            text = ShownText.of(widget, name);
            if (text != null && text.matches(regex)) {
                return text;
            }
            Thread.sleep(10);
        }
        // After 500 rounds, the error shows the last text read, which is null if the element never
        // had text.
        throw new AssertionError(name + " shows \"" + text + "\", expected " + regex);
    }

    static void idle(long millis) throws InterruptedException {
        // The time is used in whole 10 ms steps, rounded up: idle(10) runs one step and idle(15)
        // runs two.
        for (long i = 0; i < millis; i += 10) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
    }
}

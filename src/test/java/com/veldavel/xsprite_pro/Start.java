/*
 * Runs the app's start screen outside a test suite. main passes its arguments through a system
 * property and runs start under JUnitCore. Start.Device prepares storage and memory before the
 * application's own onCreate runs. start launches the activity, idles the main looper, then prints
 * the visible texts and saves a PNG of the window.
 */
package com.veldavel.xsprite_pro;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.veldavel.xsprite_pro.stubs.StubServer;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/**
 * The program's start on its host, Robolectric: the Application of the manifest is created (on a
 * device with storage mounted and free memory, see Device), the manifest's MAIN/LAUNCHER activity
 * (or the one named as the first argument, with key=value extras after it) is started against the
 * stand-in server (stubs/java), the main looper runs for two seconds while background loads finish,
 * and the texts of the visible views are printed and the window is written to target/start.png.
 * Not a test: surefire's name patterns don't match it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = Start.Device.class)
public class Start {
    /** The manifest's application; Robolectric's device first gets mounted storage and 64 MB of free memory. */
    public static class Device extends XWLib {
        /**
         * The shadow settings are made before super.onCreate, so the application's own startup
         * already sees mounted storage and the free memory.
         */
        @Override
        public void onCreate() {
            ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
            ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
            // 64 * 1024 * 1024 = 67,108,864 bytes. The L suffix keeps the product in long
            // arithmetic.
            info.availMem = 64L * 1024 * 1024;
            Shadows.shadowOf((ActivityManager) getSystemService(ACTIVITY_SERVICE)).setMemoryInfo(info);
            super.onCreate();
        }
    }

    public static void main(String[] a) {
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        // Robolectric runs the test in its own copy of this class: the arguments go through a property.
        System.setProperty("start.args", String.join("\n", a));
        // JUnitCore honours the class's RobolectricTestRunner annotation. The trace of each
        // failure goes to standard error.
        Result r = JUnitCore.runClasses(Start.class);
        for (Failure f : r.getFailures()) System.err.println(f.getTrace());
        System.out.println(r.wasSuccessful() ? "started" : "failed");
        // Exit status is 0 on success and 1 otherwise, so a calling script can check it.
        System.exit(r.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        StubServer.start();
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        Intent intent = new Intent(Intent.ACTION_MAIN);
        String name;
        // With no arguments the property is "", and split returns one empty element, so args[0]
        // always exists.
        String[] args = System.getProperty("start.args", "").split("\n");
        if (args[0].length() > 0) {
            // A leading dot is resolved against the package, as in the manifest: ".Foo" becomes
            // pkg + ".Foo".
            name = args[0].startsWith(".") ? pkg + args[0] : args[0];
            for (int i = 1; i < args.length; i++) {
                // Limit 2 keeps any further '=' in the value: "a=b=c" gives key a and value "b=c".
                // A bare key gets "".
                String[] kv = args[i].split("=", 2);
                intent.putExtra(kv[0], kv.length > 1 ? kv[1] : "");
            }
        } else {
            intent.addCategory(Intent.CATEGORY_LAUNCHER).setPackage(pkg);
            List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(intent, 0);
            // Takes the first resolved launcher activity. An empty result throws here.
            name = found.get(0).activityInfo.name;
        }
        Class<? extends Activity> cls;
        try {
            // Only a missing class is reported and skipped. asSubclass throws ClassCastException
            // for a class that is not an Activity.
            cls = Class.forName(name).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            System.out.println(name + " is not in the build");
            return;
        }
        intent.setClassName(pkg, name);
        Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
        // 200 rounds of 10 ms give background loads about two seconds.
        for (int i = 0; i < 200; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        View root = activity.getWindow().getDecorView();
        printTexts(root);
        // Math.max(..., 1) keeps createBitmap from being asked for a zero width or height when the
        // window has not been laid out.
        Bitmap bmp = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bmp));
        File out = new File("target/start.png");
        out.getParentFile().mkdirs();
        FileOutputStream fos = new FileOutputStream(out);
        bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
        fos.close();
        System.out.println("window written to " + out.getAbsolutePath());
    }

    static void printTexts(View v) {
        // An invisible or gone view is skipped together with its whole subtree. Empty texts are
        // not printed.
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) System.out.println(((TextView) v).getText());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) printTexts(((ViewGroup) v).getChildAt(i));
        }
    }
}

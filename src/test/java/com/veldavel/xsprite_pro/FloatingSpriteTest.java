package com.veldavel.xsprite_pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;

import com.veldavel.xsprite_pro.app.SkinMenuTaps;

import com.veldavel.xsprite_pro.render.SkinEngineTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Collections;
import java.util.List;

/**
 * Floating sprites: the sprite folder in test resources (three 12x12 frames: red, green, blue) is
 * put on the screen in slot 0, animated, resized through its options dialog and removed. The host
 * runs the services the app starts and is the sprite's clock.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = FloatingSpriteTest.App.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FloatingSpriteTest {

    /*
     * The engine test's device, with a launcher installed and in front.
     */
    public static class App extends SkinEngineTest.App {
        @Override
        public void onCreate() {
            ResolveInfo home = new ResolveInfo();
            home.activityInfo = new ActivityInfo();
            home.activityInfo.packageName = LAUNCHER;
            home.activityInfo.name = "Home";
            shadowOf(getPackageManager()).addResolveInfoForIntent(
                    new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME), home);
            showInFront(this, LAUNCHER);
            super.onCreate();
        }
    }

    static final String LAUNCHER = "com.example.launcher";

    static void showInFront(Context context, String pkg) {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(pkg, "Top");
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE))
                .setTasks(Collections.singletonList(task));
    }

    Application app;

    @Before
    public void mountStorage() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        app = RuntimeEnvironment.getApplication();
        // the services the app started with (its widget service)
        while (shadowOf(app).getNextStartedService() != null) { }
    }

    static void install(String folder, String... files) throws Exception {
        File dir = new File(XWLib.getWidgetsRootDir(), folder);
        dir.mkdirs();
        for (String name : files) {
            InputStream in = FloatingSpriteTest.class.getResourceAsStream("/sprites/walker/" + name);
            Files.copy(in, new File(dir, name).toPath(), StandardCopyOption.REPLACE_EXISTING);
            in.close();
        }
    }

    List<View> windows() {
        ShadowWindowManagerImpl wm = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        return wm.getViews();
    }

    /* Runs the service the app asked for, with its animation timer stopped: the test ticks it. */
    ServiceController<? extends FloatingService0> runStartedService() throws Exception {
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(FloatingService0.class.getName(), started.getComponent().getClassName());
        ServiceController<? extends FloatingService0> controller =
                Robolectric.buildService(FloatingService0.class, started).create();
        controller.get().setTimerRunning(false);
        Thread.sleep(20);
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    static void tick(FloatingService0 service) {
        new ServiceTimerTask(service).run();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static int centrePixel(FloatingService0 service) {
        ImageButton button = (ImageButton) service.rootLayout.findViewById(R.id.floating_imageView);
        android.graphics.Bitmap frame = ((BitmapDrawable) button.getDrawable()).getBitmap();
        return frame.getPixel(frame.getWidth() / 2, frame.getHeight() / 2);
    }

    @Test
    public void addedSpriteWalksAndTakesItsOptions() throws Exception {
        install("walker", "skin.ini", "right.png");
        SkinMenuTaps.addToScreen("walker");
        assertEquals("walker", XWLib.skinFolders[0]);

        FloatingService0 service = runStartedService().get();
        assertTrue(windows().contains(service.rootLayout));
        WindowManager.LayoutParams lp = (WindowManager.LayoutParams) service.rootLayout.getLayoutParams();

        // each tick shows the next frame of the strip and walks right
        tick(service);
        int firstColor = centrePixel(service);
        int firstX = lp.x;
        tick(service);
        assertNotEquals(firstColor, centrePixel(service));
        assertTrue(lp.x > firstX);
        assertTrue(firstColor == Color.RED || firstColor == Color.GREEN || firstColor == Color.BLUE);

        // options: size, 200 %; the running service picks it up on its next tick
        int width = lp.width;
        Intent options = new Intent(app, FloatingConfigActivity.class)
                .putExtra("skinFolder", "walker").putExtra("mIndex", 0);
        Robolectric.buildActivity(FloatingConfigActivity.class, options).setup();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(9);
        assertEquals(2.0f, XWLib.getFloatPref(app, "zoom0", 1f), 0f);
        tick(service);
        assertTrue(lp.width >= 2 * width - 1);
    }

    @Test
    public void spriteHidesWhileAnotherAppIsInFront() throws Exception {
        install("walker", "skin.ini", "right.png");
        SkinMenuTaps.addToScreen("walker");
        FloatingService0 service = runStartedService().get();
        tick(service);
        WindowManager.LayoutParams lp = (WindowManager.LayoutParams) service.rootLayout.getLayoutParams();
        int width = lp.width;

        // the app's own 250 ms check notices the other app; "only on home screen" is the default
        showInFront(app, "com.example.mail");
        for (int i = 0; i < 100 && lp.width != 1; i++) {
            Thread.sleep(20);
            tick(service);
        }
        assertEquals(1, lp.width);
        assertEquals(1, lp.height);

        showInFront(app, LAUNCHER);
        for (int i = 0; i < 100 && lp.width == 1; i++) {
            Thread.sleep(20);
            tick(service);
        }
        assertEquals(width, lp.width);
    }

    @Test
    public void removingStopsTheServiceAndFreesTheSlot() throws Exception {
        install("walker", "skin.ini", "right.png");
        SkinMenuTaps.addToScreen("walker");
        ServiceController<? extends FloatingService0> controller = runStartedService();
        FloatingService0 service = controller.get();
        tick(service);

        Intent options = new Intent(app, FloatingConfigActivity.class)
                .putExtra("skinFolder", "walker").putExtra("mIndex", 0);
        Robolectric.buildActivity(FloatingConfigActivity.class, options).setup();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(4);

        Intent stopped = shadowOf(app).getNextStoppedService();
        assertEquals(FloatingService0.class.getName(), stopped.getComponent().getClassName());
        assertEquals("", XWLib.skinFolders[0]);
        assertEquals(0, XWLib.findFreeSkinSlot());
        int x = service.lastX;
        controller.destroy();
        assertFalse(windows().contains(service.rootLayout));
        assertEquals(x, XWLib.getGlobalIntPref("lastX0", -1));
    }

    @Test
    public void folderWithoutSkinIniShowsNoSprite() throws Exception {
        install("noini", "right.png");
        SkinMenuTaps.addToScreen("noini");
        assertNull(shadowOf(app).getNextStartedService());

        // a service started for it anyway stops itself and adds no window
        int before = windows().size();
        XWLib.skinFolders[1] = "noini";
        FloatingService0 service = Robolectric.buildService(FloatingService1.class).create().get();
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertEquals(before, windows().size());
    }
}

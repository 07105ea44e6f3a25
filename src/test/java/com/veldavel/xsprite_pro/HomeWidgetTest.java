/*
 * Drives a home-screen widget through the Robolectric launcher shadow. setUp copies a two-file
 * skin into the widgets root and binds a fresh id to XWidgetProvider. Each test then reaches the
 * skin in one of two ways: through XWConfigActivity, or by starting XWidgetService with the skin
 * folder stored in the id's prefs. Tests assert on pixels of the bitmap the host view shows. Skins
 * load and paint off the main thread, so every check polls through await, which idles the main
 * looper between tries. releaseWidget drops the id from WidgetManager after each test.
 */
package com.veldavel.xsprite_pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.os.Parcel;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.veldavel.xsprite_pro.app.AbstractWidget;
import com.veldavel.xsprite_pro.app.WidgetManager;
import com.veldavel.xsprite_pro.core.BaseCore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;

/**
 * Home-screen widgets with the skin in test resources (40x20: a red dot on the left half of a blue
 * back; its menu item and its hotspot toggle the dot). Robolectric's AppWidgetManager is the
 * launcher: it binds the ids, keeps each id's RemoteViews applied to a view and clicks them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = FloatingSpriteTest.App.class, shadows = HomeWidgetTest.Launcher.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeWidgetTest {

    /* Like a real launcher, gets a copy of the RemoteViews (the app recycles its bitmap after sending). */
    @Implements(AppWidgetManager.class)
    public static class Launcher extends ShadowAppWidgetManager {
        /**
         * Replaces ShadowAppWidgetManager.updateAppWidget for every AppWidgetManager in these
         * tests. The parcel round trip means the host view is given views rebuilt from the parcel
         * rather than the object the app passed in.
         */
        @Implementation
        protected void updateAppWidget(int appWidgetId, RemoteViews views) {
            Parcel parcel = Parcel.obtain();
            views.writeToParcel(parcel, 0);
            // Rewinds to the start so createFromParcel reads what writeToParcel has just written;
            // without it, reading would begin at the end of the data.
            parcel.setDataPosition(0);
            super.updateAppWidget(appWidgetId, RemoteViews.CREATOR.createFromParcel(parcel));
            parcel.recycle();
        }
    }

    Application app;
    ShadowAppWidgetManager launcher;
    /**
     * Id handed out by createWidget in setUp. The "widget" prefs key, the WidgetManager entry and
     * the host view are all looked up by it.
     */
    int id;

    @Before
    public void setUp() throws Exception {
        // Marks external storage as mounted before the skin files are written under the widgets
        // root.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        app = RuntimeEnvironment.getApplication();
        File dir = new File(XWLib.getWidgetsRootDir(), "hometest");
        dir.mkdirs();
        // Copies the skin from the test classpath. REPLACE_EXISTING lets each test overwrite the
        // files an earlier test left in the same folder.
        for (String name : new String[] {"skin.ini", "main.xul"}) {
            InputStream in = HomeWidgetTest.class.getResourceAsStream("/widgets/hometest/" + name);
            Files.copy(in, new File(dir, name).toPath(), StandardCopyOption.REPLACE_EXISTING);
            in.close();
        }
        launcher = shadowOf(AppWidgetManager.getInstance(app));
        // createWidget makes a new id with the provider's layout. addBoundWidget then records it
        // as bound to an AppWidgetProviderInfo naming XWidgetProvider.
        id = launcher.createWidget(XWidgetProvider.class, R.layout.xwidgetmain);
        AppWidgetProviderInfo info = new AppWidgetProviderInfo();
        info.provider = new ComponentName(app, XWidgetProvider.class);
        launcher.addBoundWidget(id, info);
    }

    @After
    public void releaseWidget() {
        // the widget registry outlives the test's application
        WidgetManager.getInstance(app).removeWidget(id);
    }

    interface Condition {
        boolean holds();
    }

    /* Runs the main looper until the condition holds; skins load and paint on other threads. */
    static void await(Condition condition) throws InterruptedException {
        // Polls at most 500 times with 10 ms sleeps, about five seconds plus looper work, before
        // the final assertion decides. Idling first lets posted main-thread work run between
        // checks.
        for (int i = 0; i < 500 && !condition.holds(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // Checks once more, so a condition that became true during the last sleep still passes.
        assertTrue(condition.holds());
    }

    View hostView() {
        // Null until the launcher has received RemoteViews for this id.
        return launcher.getViewFor(id);
    }

    /**
     * Returns 0 while nothing is shown yet, either because there is no host view or because img
     * holds no BitmapDrawable. 0 equals neither Color.RED nor Color.BLUE, so callers keep waiting.
     */
    int shownPixel(int x, int y) {
        if (hostView() == null)
            return 0;
        ImageView img = (ImageView) hostView().findViewById(R.id.img);
        if (!(img.getDrawable() instanceof BitmapDrawable))
            return 0;
        Bitmap bitmap = ((BitmapDrawable) img.getDrawable()).getBitmap();
        return bitmap.getPixel(x, y);
    }

    Condition dotShown(final int color) {
        return new Condition() {
            public boolean holds() {
                // In the 40x20 skin, (10,10) lies in the left half where the dot sits and (30,10)
                // lies in the right half, which stays blue. dotShown(Color.BLUE) therefore means
                // the dot is hidden.
                return shownPixel(10, 10) == color && shownPixel(30, 10) == Color.BLUE;
            }
        };
    }

    /* The id was configured earlier: XWidgetService (re)builds it from its prefs. */
    AbstractWidget startService() throws InterruptedException {
        // Stores the folder under the "widget"+id prefs that the service reads back.
        // startCommand(0, 1) passes flags 0 and start id 1.
        XWLib.putStringPref("widget" + id, app, "folderName", "hometest");
        Robolectric.buildService(XWidgetService.class).create().startCommand(0, 1);
        // Returns only once the red dot is painted, so the widget kept by WidgetManager has
        // finished loading.
        await(dotShown(Color.RED));
        return WidgetManager.getInstance(app).getWidget(id);
    }

    @Test
    public void configuringAnIdShowsTheSkin() throws Exception {
        Intent configure = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE)
                .setClass(app, XWConfigActivity.class).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id);
        final XWConfigActivity activity = Robolectric.buildActivity(XWConfigActivity.class, configure).setup().get();
        await(new Condition() {
            public boolean holds() {
                // The grid lists the one skin copied in setUp. A click before it fills would find
                // no item.
                return activity.localGridView.getCount() == 1;
            }
        });
        // Choosing position 0 must finish the activity with RESULT_OK and the id under
        // "appWidgetId", the value of AppWidgetManager.EXTRA_APPWIDGET_ID.
        activity.localGridView.performItemClick(null, 0, 0);

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(id, shadowOf(activity).getResultIntent().getIntExtra("appWidgetId", 0));
        assertTrue(activity.isFinishing());
        await(dotShown(Color.RED));
    }

    @Test
    public void leavingWithoutASkinCancels() {
        Intent configure = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE)
                .setClass(app, XWConfigActivity.class).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id);
        XWConfigActivity activity = Robolectric.buildActivity(XWConfigActivity.class, configure).setup().get();
        // Back goes straight to onKeyDown, so this covers the activity's own key handling rather
        // than key dispatch.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));

        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void tapsOpenTheMenuAndRunCommands() throws Exception {
        startService();

        // a tap on the background opens the widget's menu; its own item hides the dot
        hostView().findViewById(R.id.bglayout).performClick();
        // Idling lets the click's work reach startActivity before the started intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent menu = shadowOf(app).getNextStartedActivity();
        assertEquals(XWMenuActivity.class.getName(), menu.getComponent().getClassName());
        assertEquals(id, menu.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0));
        XWMenuActivity activity = Robolectric.buildActivity(XWMenuActivity.class, menu).setup().get();
        ListView list = activity.menuListView;
        // The item's text comes from the skin's main.xul.
        assertEquals("Toggle dot", ((TextView) list.getAdapter().getView(0, null, list)).getText().toString());
        // Clicks through the ListView shadow, so the activity's item listener runs for position 0.
        shadowOf(list).performItemClick(0);
        assertTrue(activity.isFinishing());
        await(dotShown(Color.BLUE));

        // the first tap made the hotspots live: the hotspot shows the dot again
        hostView().findViewById(R.id.hst1).performClick();
        await(dotShown(Color.RED));
    }

    @Test
    public void aSettingChangeReloadsTheWidget() throws Exception {
        AbstractWidget widget = startService();
        Intent settings = new Intent(app, WidgetPreference.class).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id);
        WidgetPreference activity = Robolectric.buildActivity(WidgetPreference.class, settings).setup().get();

        // scale 50 %: the seek bar dialog of the "scale" row
        SeekBarPreference scale = (SeekBarPreference) activity.findPreference("scale");
        // Position 1 of the preference screen is the "scale" row. Clicking it opens the seek bar
        // dialog that getLatestDialog then returns.
        activity.getPreferenceScreen().onItemClick(null, null, 1, 0);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Progress is set on the preference's own seekBar before OK is pressed, so the positive
        // button stores 50.
        scale.seekBar.setProgress(50);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Advances the main looper's clock by 600 ms, so work posted with a delay after saving
        // also runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));

        // The reload changes the same AbstractWidget instance that startService returned.
        assertEquals(50, widget.scale);
        final TextView margin = (TextView) hostView().findViewById(R.id.pd1);
        await(new Condition() {
            public boolean holds() {
                // Waits until the pd1 view in the currently applied RemoteViews has a positive
                // minimum width.
                return margin.getMinWidth() > 0;
            }
        });
    }

    @Test
    public void aTimeTickUpdatesAMinuteCore() throws Exception {
        AbstractWidget widget = startService();
        // "mem" is a core named in the skin. It must update only on a minute change, which makes
        // TIME_TICK the thing that moves it.
        final BaseCore core = widget.findCore("mem");
        assertNotNull(core);
        assertTrue(core.isOnlyUpdateOnMinuteChange());
        await(new Condition() {
            public boolean holds() {
                return core.lastUpdate > 0;
            }
        });
        // before is read only after the first update has set lastUpdate, so any increase comes
        // from the tick.
        final long before = core.lastUpdate;
        Thread.sleep(5);

        // ACTION_TIME_TICK is the system's once-a-minute broadcast. Sending it here triggers a
        // minute update without waiting a minute.
        app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        await(new Condition() {
            public boolean holds() {
                return core.lastUpdate > before;
            }
        });
    }
}

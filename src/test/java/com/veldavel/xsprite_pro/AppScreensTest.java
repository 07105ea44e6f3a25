package com.veldavel.xsprite_pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.veldavel.xsprite_pro.stubs.StubServer;
import com.veldavel.xsprite_pro.util.NetUtil;
import com.veldavel.xsprite_pro.util.PreferenceUtil;
import com.veldavel.xsprite_pro.util.UpdateTask;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/**
 * The update check, the crash report form, installing an archive opened from elsewhere and the
 * widget config screen's lists, against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = FloatingSpriteTest.App.class)
public class AppScreensTest {

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        XWLib.ensureDirectories();
    }

    static void idle() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(10);
    }

    static String latestDialogTitle() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d == null ? null : String.valueOf(shadowOf(d).getTitle());
    }

    @Test
    public void updateCheckOffersANewerVersionOnly() throws Exception {
        Activity act = Robolectric.buildActivity(Activity.class).setup().get();
        String tip = act.getString(R.string.update_tip);
        new UpdateTask(act, true).execute(); // the stand-in answers versionCode 2, this is 1
        for (int i = 0; i < 500 && !tip.equals(latestDialogTitle()); i++) idle();
        assertEquals(tip, latestDialogTitle());

        shadowOf(act.getPackageManager()).getInternalMutablePackageInfo(act.getPackageName()).versionCode = 2;
        String none = act.getString(R.string.no_update);
        new UpdateTask(act, true).execute();
        for (int i = 0; i < 500 && !none.equals(ShadowToast.getTextOfLatestToast()); i++) idle();
        assertEquals(none, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void crashReportSubmitFollowsTheServerReply() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CrashReportActivity.class).putExtra("e", "boom");
        CrashReportActivity form = Robolectric.buildActivity(CrashReportActivity.class, intent).setup().get();
        ((EditText) form.findViewById(R.id.editReport)).setText("It stopped.");
        form.findViewById(R.id.button_ok).performClick();
        for (int i = 0; i < 500 && !form.isFinishing(); i++) idle();
        assertEquals("Submit Success!", ShadowToast.getTextOfLatestToast());

        System.setProperty(NetUtil.SERVER_PROPERTY, "http://127.0.0.1:9");
        ActivityController<CrashReportActivity> again = Robolectric.buildActivity(CrashReportActivity.class, intent).setup();
        form = again.get();
        View ok = form.findViewById(R.id.button_ok);
        ok.performClick();
        for (int i = 0; i < 500 && !ok.isEnabled(); i++) idle();
        assertEquals("Submit Failed!", ShadowToast.getTextOfLatestToast());
        assertTrue(!form.isFinishing());

        // leaving with the box unchecked keeps reporting on
        again.pause().stop();
        assertTrue(PreferenceUtil.getBoolean(form, "crashreporter", false));
    }

    @Test
    public void openedArchiveIsInstalled() throws Exception {
        File xwp = new File(RuntimeEnvironment.getApplication().getCacheDir(), "ram_meter.xwp");
        NetUtil.downloadToFile("http://feeds.example/widgets/ram_meter.xwp", xwp.getPath(), 5);
        XWUnzipWidget unzip = Robolectric.buildActivity(XWUnzipWidget.class,
                new Intent(Intent.ACTION_VIEW, Uri.fromFile(xwp))).setup().get();
        for (int i = 0; i < 500 && unzip.actionButton.getVisibility() != View.VISIBLE; i++) idle();
        assertEquals("ram_meter.xwp " + unzip.getString(R.string.unpacked_success), unzip.infoText.getText().toString());
        assertTrue(new File(XWLib.getWidgetsRootDir(), "ram_meter/skin.ini").exists());
    }

    @Test
    public void configScreenShowsLocalAndOnlineLists() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), XWConfigActivity.class)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 7);
        XWConfigActivity config = Robolectric.buildActivity(XWConfigActivity.class, intent).setup().get();
        TextView empty = (TextView) config.localGridView.getEmptyView().findViewById(R.id.text);
        for (int i = 0; i < 500 && (config.onlineAdapter.getCount() < 3 || config.localAdapter.isRefreshing()); i++) idle();
        assertEquals(config.getString(R.string.local_widget_empty), empty.getText().toString());
        assertEquals(3, config.onlineAdapter.getCount());
    }
}

/*
 * Drives the main activity under Robolectric after StubServer is started, and checks three things:
 * the online widget list as category, search and sort change it, a download that ends up in the
 * local list, and the list shown when the feed cannot be fetched. The helpers poll rather than
 * wait once, because feed loading runs off the main thread. idle drains the main looper and then
 * sleeps briefly, and waitForCount repeats it until loading stops. Tests share the storage
 * directories and system properties as well as the server.
 */
package com.veldavel.xsprite_pro.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.ListView;

import com.veldavel.xsprite_pro.DownloadWidgetActivity;
import com.veldavel.xsprite_pro.DownloadWidgetService;
import com.veldavel.xsprite_pro.FloatingSpriteTest;
import com.veldavel.xsprite_pro.R;
import com.veldavel.xsprite_pro.XWLib;
import com.veldavel.xsprite_pro.stubs.StubServer;
import com.veldavel.xsprite_pro.util.FeedItem;
import com.veldavel.xsprite_pro.util.NetUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The main screen against the stand-in server: the online list with its category, search and
 * sort, a download that ends up in the local list, and a feed that can't be fetched.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = FloatingSpriteTest.App.class)
public class MainScreenTest {

    @Before
    public void setUp() throws Exception {
        // Started before any activity is built, so the feed request the activity makes on startup
        // has a server to reach.
        StubServer.start();
        // Mounted before ensureDirectories, so that call and the later writes under the widgets
        // and cache directories see usable external storage.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        XWLib.ensureDirectories();
    }

    /**
     * One call need not complete a load: it runs what is queued on the main looper, then gives
     * worker threads 10 ms to post their results, so callers loop on it.
     */
    static void idle() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(10);
    }

    static XWMainActivity start() {
        return Robolectric.buildActivity(XWMainActivity.class).setup().get();
    }

    /**
     * Polls at most 1000 times until loading has stopped and the adapter holds the expected rows.
     * Both checks are needed, because a count can match mid-load, for example 0 before the first
     * page arrives. If the limit runs out, the final assert reports the real count.
     */
    static void waitForCount(XWMainActivity a, int count) throws InterruptedException {
        for (int i = 0; i < 1000 && (a.isOnlineLoading || a.onlineAdapter.getCount() != count); i++) idle();
        assertEquals(count, a.onlineAdapter.getCount());
    }

    /**
     * Online adapter items are FeedItem objects, and the title is read from the item at that
     * position.
     */
    static String title(XWMainActivity a, int i) {
        return ((FeedItem) a.onlineAdapter.getItem(i)).getTitle();
    }

    @Test
    public void onlineListFollowsCategorySearchAndSort() throws Exception {
        XWMainActivity a = start();
        waitForCount(a, 3);
        assertEquals("Weather Card", title(a, 0)); // newest first
        assertFalse(a.hasMoreOnline); // three items fit one page

        // Each sort is asserted straight after its click with no wait, so sorting must reorder the
        // rows already loaded.
        shadowOf(a).clickMenuItem(R.id.online_sort_title);
        assertEquals("Blue Clock", title(a, 0));
        shadowOf(a).clickMenuItem(R.id.online_sort_download);
        assertEquals("Weather Card", title(a, 0));

        // The category list sits in the sliding menu's own view, not in the activity's content
        // view; position 1 is the Clock category and position 0 is All.
        ListView categories = (ListView) a.slidingMenu.getMenu().findViewById(R.id.categoryListView);
        categories.performItemClick(null, 1, 0); // Clock
        waitForCount(a, 1);
        assertEquals("Blue Clock", title(a, 0));
        categories.performItemClick(null, 0, 0); // All
        waitForCount(a, 3);

        // Setting the text filters at once, with no wait: "ram" matches only "RAM Meter",
        // regardless of case.
        a.searchEdit.setText("ram");
        assertEquals(1, a.onlineAdapter.getCount());
        assertEquals("RAM Meter", title(a, 0));
    }

    @Test
    public void downloadedWidgetShowsInTheLocalList() throws Exception {
        XWMainActivity a = start();
        waitForCount(a, 3);
        // Sorting by title fixes the row order, so Blue Clock is the first feed row.
        shadowOf(a).clickMenuItem(R.id.online_sort_title);
        while (shadowOf(a).getNextStartedActivity() != null) ; // the first-run info screen
        // Position 1 because the online list has a header view at position 0.
        a.getOnlineList().performItemClick(null, 1, 0); // row 0 below the header: Blue Clock
        Intent details = shadowOf(a).getNextStartedActivity();
        assertEquals(DownloadWidgetActivity.class.getName(), details.getComponent().getClassName());

        // The captured intent is passed on unchanged, so the details screen gets whatever extras
        // the list put on it.
        DownloadWidgetActivity d = Robolectric.buildActivity(DownloadWidgetActivity.class, details).setup().get();
        d.findViewById(R.id.download_button).performClick();
        assertTrue(d.isFinishing());
        // Services the app starts on its own are queued ahead of the download, so the loop skips
        // intents until the one for DownloadWidgetService.
        Intent download = shadowOf(d).getNextStartedService(); // after the services the app starts itself
        while (!download.getComponent().getClassName().equals(DownloadWidgetService.class.getName())) {
            download = shadowOf(d).getNextStartedService();
        }
        // Robolectric only records started services, so the download service is created and given
        // its command here.
        Robolectric.buildService(DownloadWidgetService.class, download).create().startCommand(0, 1);

        // Page 1 holds the local list. localAdapter can still be null until that page is built,
        // which is why the wait checks for null as well as for an empty adapter.
        a.mainViewPager.setCurrentItem(1);
        for (int i = 0; i < 1000 && (a.localAdapter == null || a.localAdapter.getCount() == 0); i++) idle();
        // The folder name uses an underscore where the title has a space, and the display name
        // shows the space again.
        assertTrue(new File(XWLib.getWidgetsRootDir(), "Blue_Clock/skin.ini").exists());
        assertEquals(1, a.localAdapter.getCount());
        assertEquals("Blue_Clock", a.localAdapter.getEntry(0).folderName);
        assertEquals("Blue Clock", a.localAdapter.getEntry(0).getDisplayName());
    }

    @Test
    public void unreachableFeedShowsTheErrorOrTheCachedList() throws Exception {
        // Points the feed at a local address other than the stub server's, so the first load fails
        // with an empty list and the download error toast.
        System.setProperty(NetUtil.SERVER_PROPERTY, "http://127.0.0.1:9");
        XWMainActivity a = start();
        waitForCount(a, 0);
        assertEquals(a.getString(R.string.download_error), ShadowToast.getTextOfLatestToast());

        // A feed saved as widgets.xml in the app cache dir is what the refresh shows while the
        // fetch still fails.
        FileOutputStream out = new FileOutputStream(new File(XWLib.getAppCacheDir(), "widgets.xml"));
        out.write(("<rss><channel><item><title>Cached Clock</title><category>2</category>"
                + "<pubDate>2026-01-01</pubDate></item></channel></rss>").getBytes("UTF-8"));
        out.close();
        shadowOf(a).clickMenuItem(R.id.action_refresh);
        waitForCount(a, 1);
        assertEquals("Cached Clock", title(a, 0));
    }
}

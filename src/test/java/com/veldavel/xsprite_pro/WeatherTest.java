/*
 * Tests WeatherCore while StubServer answers its fetches. loadWidget copies a skin, stores the
 * default city prefs, loads a BitmapWidget under id 0, registers it in WidgetManager so the
 * weather screens can find it, and waits for the first update broadcast. Tests then read values
 * through evaluateText, send commands through handleAction, or open screens with intents from
 * screen(). broadcasts counts the core's update broadcasts and serves as the progress marker, and
 * settle waits for doingUpdate to clear. One test puts a delaying proxy in front of StubServer to
 * force the order in which answers arrive.
 */
package com.veldavel.xsprite_pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.os.Looper;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.veldavel.xsprite_pro.app.BitmapWidget;
import com.veldavel.xsprite_pro.app.WidgetManager;
import com.veldavel.xsprite_pro.core.WeatherCore;
import com.veldavel.xsprite_pro.render.SkinEngineTest;
import com.veldavel.xsprite_pro.stubs.StubServer;
import com.veldavel.xsprite_pro.util.NetUtil;
import com.veldavel.xsprite_pro.util.PreferenceUtil;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * The weather core, its widget commands and its screens against the stand-in server, for a widget
 * whose skin has a weatherCore named "weather" and whose stored city is New York (349727). Its id is
 * 0, a widget that isn't pushed to the home screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = SkinEngineTest.App.class)
public class WeatherTest {
    /**
     * Used as the widget's id, as its WidgetManager key and as the "appWidgetId" extra of every
     * screen.
     */
    static final int WIDGET_ID = 0;
    /**
     * Action of the broadcast the core sends after a refresh; each one counts as a finished
     * update.
     */
    static final String UPDATED = "com.veldavel.xsprite_pro.weathercoreUpdated";
    Application app;

    interface Condition {
        boolean holds();
    }

    /* Runs the main looper until the condition holds; fetches run on other threads. */
    static boolean await(Condition condition) throws InterruptedException {
        // Same polling as in HomeWidgetTest, about five seconds at most, but returns the result so
        // callers wrap it in assertTrue.
        for (int i = 0; i < 500 && !condition.holds(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return condition.holds();
    }

    /* Counts over a copy: the core's update thread adds to the list while this runs. */
    int broadcasts() {
        int n = 0;
        for (Intent i : new ArrayList<Intent>(shadowOf(app).getBroadcastIntents())) {
            // Only UPDATED broadcasts count; any others the app sends are ignored.
            if (UPDATED.equals(i.getAction())) n++;
        }
        return n;
    }

    @Before
    public void setUp() throws Exception {
        // StubServer.start runs before each test. The locating test also calls it in its finally
        // block after pointing NetUtil.SERVER_PROPERTY at its proxy.
        StubServer.start();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        app = RuntimeEnvironment.getApplication();
    }

    /* Loads the skin with the city stored as the global default and waits for the first refresh. */
    WeatherCore loadWidget() throws Exception {
        File dir = new File(XWLib.getWidgetsRootDir(), "weathertest");
        dir.mkdirs();
        for (String name : new String[] {"skin.ini", "face.xul"}) {
            InputStream in = WeatherTest.class.getResourceAsStream("/skins/weathertest/" + name);
            Files.copy(in, new File(dir, name).toPath(), StandardCopyOption.REPLACE_EXISTING);
            in.close();
        }
        // 349727 and these names are the New York values that the later assertions, such as the
        // main screen's city text, expect.
        PreferenceUtil.putString(app, "accuweather.cityCode", "349727");
        PreferenceUtil.putString(app, "accuweather.cityName", "New York");
        PreferenceUtil.putString(app, "accuweather.fullCityName", "United States,New York");
        final BitmapWidget widget = new BitmapWidget(app, "weathertest", WIDGET_ID);
        // The core appears only after loading, so findCore can return null at first; the condition
        // below checks for that.
        widget.reload();
        // the widget service keeps its widgets here, where the weather screens look them up
        WidgetManager.getInstance(app).putWidget(WIDGET_ID, widget);
        assertTrue(await(new Condition() {
            // Needs both the "weather" core to exist and at least one UPDATED broadcast.
            public boolean holds() { return widget.findCore("weather") != null && broadcasts() > 0; }
        }));
        WeatherCore core = (WeatherCore) widget.findCore("weather");
        settle(core);
        return core;
    }

    /* Lets the core's update thread finish after its broadcast, so the next request is taken. */
    static void settle(final WeatherCore core) throws InterruptedException {
        assertTrue(await(new Condition() {
            public boolean holds() { return !core.doingUpdate; }
        }));
        Thread.sleep(100);
    }

    Intent screen(Class cls) {
        // "appWidgetId" and "core" tell a screen which WidgetManager widget and which of its cores
        // to use.
        return new Intent(app, cls).putExtra("appWidgetId", WIDGET_ID).putExtra("core", "weather");
    }

    @Test
    public void coreRefreshesFromTheStandIn() throws Exception {
        WeatherCore core = loadWidget();
        // These are StubServer's metric values for 349727.
        assertEquals("9", core.evaluateText("${curTemp}"));
        assertEquals("Showers", core.evaluateText("${curWeatherText}"));
        assertEquals("19 km/h", core.evaluateText("${curWindSpeedWithUnit}"));
        assertEquals("10", core.evaluateText("${highTemp1}"));
        assertEquals("Mostly sunny", core.evaluateText("${weatherText2}"));
        // the gust is its own value (1.5 times the wind here), not the wind speed
        assertEquals("28.5", core.evaluateText("${windGustSpeed1}"));
        // "10.05" comes back unchanged, with both decimals kept.
        assertEquals("10.05", core.trimDecimal("10.05"));
        // The fetched data is cached as Cache/weather/<cityCode>_<lang>.tmp. More than 100 bytes
        // shows an answer was written.
        assertTrue(new File(XWLib.getAppRootDir() + "/Cache/weather/349727_en.tmp").length() > 100);

        // !SetImperial re-puts the values in the other unit
        core.handleAction(null, "!SetImperial");
        // 9 °C is 48.2 °F, shown as 48.
        assertEquals("48", core.evaluateText("${curTemp}"));
        assertEquals("F", core.evaluateText("${TempUnit}"));
    }

    @Test
    public void anHourOldObservationOnADayWithoutMoonSetIsShownWhole() throws Exception {
        WeatherCore core = loadWidget();
        File cached = new File(XWLib.getAppRootDir() + "/Cache/weather/349727_en.tmp");
        JSONObject weather = new JSONObject(new String(Files.readAllBytes(cached.toPath()), "UTF-8"));
        JSONObject current = weather.getJSONArray("sk").getJSONObject(0);
        // Moves the current observation's EpochTime back 67 × 60 = 4020 seconds, so
        // updateMinutesAgo must read 67.
        current.put("EpochTime", current.getLong("EpochTime") - 67 * 60);
        // Removes Set from the first day's Moon object; moonSet must then come out empty rather
        // than fail.
        weather.getJSONObject("fc").getJSONArray("DailyForecasts").getJSONObject(0).getJSONObject("Moon").remove("Set");
        // fillLabels parses the edited JSON directly, with no fetch.
        core.fillLabels(weather.toString());
        assertEquals("67", core.evaluateText("${updateMinutesAgo}"));
        assertEquals("", core.evaluateText("${moonSet}"));
        // Either letter passes, since the result depends on the time the test runs.
        assertTrue(core.evaluateText("${dayOrNight}").matches("[dn]"));

        // the screen's own update can't reach a server, so it keeps these values
        System.setProperty(NetUtil.SERVER_PROPERTY, "http://127.0.0.1:9");
        XWeatherMainActivity main = Robolectric.buildActivity(XWeatherMainActivity.class,
                screen(XWeatherMainActivity.class)).setup().get();
        // The main screen shows the core's 67 minutes in its own wording.
        assertEquals("Updated 67 min ago", ((TextView) main.findViewById(R.id.txt_lastupdate)).getText().toString());
    }

    @Test
    public void unknownCityCodeKeepsTheLastValues() throws Exception {
        final WeatherCore core = loadWidget();
        // !SetCityCode switches the code even when the server has no data for it.
        core.handleAction(null, "!SetCityCode=999999");
        // A second broadcast marks the end of the refresh for 999999.
        assertTrue(await(new Condition() {
            public boolean holds() { return broadcasts() > 1; }
        }));
        assertEquals("999999", core.cityCode);
        // The failed fetch leaves the New York values from the first refresh in place.
        assertEquals("9", core.evaluateText("${curTemp}"));
        assertEquals("Showers", core.evaluateText("${curWeatherText}"));
    }

    @Test
    public void firstUpdateAfterLocatingShowsTheLocatedCity() throws Exception {
        // the device is in London and the widget locates on each update; the stand-in's answer to
        // the first city's (New York's) weather waits until the located city's weather has been
        // answered and shown, or 3 s when it isn't asked for meanwhile
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        // These coordinates must resolve to London, code 328328, as the assertions below require.
        here.setLatitude(51.51);
        here.setLongitude(-0.13);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.NETWORK_PROVIDER, here);
        // Makes the core locate the device before every update.
        PreferenceUtil.putBoolean(app, "accuweather.isEnabledAutolocationEachUpdate", true);
        final CountDownLatch located = new CountDownLatch(1);
        final String standIn = System.getProperty(NetUtil.SERVER_PROPERTY);
        // Port 0 lets the system pick a free loopback port. The handler forwards each request to
        // the address saved in standIn.
        HttpServer late = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        ExecutorService threads = Executors.newCachedThreadPool();
        late.setExecutor(threads);
        late.createContext("/", new HttpHandler() {
            public void handle(HttpExchange ex) throws IOException {
                String path = ex.getRequestURI().getPath();
                try {
                    // Only New York's current-conditions request is held. It waits up to 3 s for
                    // the located city's 15-day answer; if that comes, it then waits up to 300 ×
                    // 10 ms for a broadcast. If located never fires, the request is forwarded
                    // after the 3 s.
                    if (path.endsWith("/currentconditions/v1/349727.json") && located.await(3, TimeUnit.SECONDS)) {
                        for (int i = 0; i < 300 && broadcasts() == 0; i++) Thread.sleep(10);
                    }
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                // Forwards path and query unchanged and relays the status and body. A non-200 body
                // is read from the error stream.
                HttpURLConnection c = (HttpURLConnection) new URL(standIn + ex.getRequestURI()).openConnection();
                int status = c.getResponseCode();
                byte[] body = NetUtil.readAllBytes(status == 200 ? c.getInputStream() : c.getErrorStream());
                ex.sendResponseHeaders(status, body.length);
                ex.getResponseBody().write(body);
                ex.close();
                // countDown comes after the response is closed, so the held request resumes only
                // once London's forecast has been sent.
                if (path.endsWith("/15day/328328.json")) located.countDown();
            }
        });
        late.start();
        // From here on, the core's requests go through the proxy.
        System.setProperty(NetUtil.SERVER_PROPERTY, "http://127.0.0.1:" + late.getAddress().getPort());
        try {
            final WeatherCore core = loadWidget();
            // both refreshes broadcast; the located city's is to be the last one filled
            assertTrue(await(new Condition() {
                public boolean holds() { return broadcasts() >= 2; }
            }));
            // The pause gives any later fill time to land, so the assertions show which city's
            // values were filled last.
            Thread.sleep(100);
            assertEquals("7", core.evaluateText("${curTemp}"));
            assertEquals("328328", core.cityCode);
            assertEquals("London", core.evaluateText("${cityName}"));
            assertEquals("Dreary", core.evaluateText("${curWeatherText}"));
            // The located city also becomes the stored global default.
            assertEquals("328328", PreferenceUtil.getString(app, "accuweather.cityCode", ""));
        } finally {
            // Runs StubServer.start again and stops the proxy and its threads even when an
            // assertion fails.
            StubServer.start();
            late.stop(0);
            threads.shutdown();
        }
    }

    @Test
    public void searchCityHandsItsTextOn() throws Exception {
        WeatherCore core = loadWidget();
        // The text after '=' is handed to the change-location screen, which the core starts.
        core.handleAction(null, "!searchcity=Shang");
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(XWeatherChangeLocationActivity.class.getName(), started.getComponent().getClassName());
        final XWeatherChangeLocationActivity activity = Robolectric.buildActivity(XWeatherChangeLocationActivity.class, started).setup().get();
        assertEquals("Shang", activity.searchEdit.getText().toString());
        // the search ran as its button runs it
        assertTrue(await(new Condition() {
            public boolean holds() { return activity.searchItems.size() > 0; }
        }));
        // The search ran when the screen opened, without a button press.
        assertEquals("Shanghai", ((CitySearchItem) activity.searchItems.get(0)).getCityName());
    }

    @Test
    public void searchListsMatchingCitiesOrTheNotFoundRow() throws Exception {
        final XWeatherChangeLocationActivity activity = Robolectric.buildActivity(XWeatherChangeLocationActivity.class,
                new Intent(app, XWeatherChangeLocationActivity.class)).setup().get();
        activity.searchEdit.setText("lon");
        // Calls the search button's handler directly with a null view.
        activity.dosearchClicked(null);
        assertTrue(await(new Condition() {
            public boolean holds() { return activity.searchItems.size() > 0; }
        }));
        assertEquals(1, activity.searchItems.size());
        ListView list = activity.searchResults;
        // The row for position 0 holds city and country in separate text views; the country has a
        // leading " - ".
        TextView city = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.txtCity);
        TextView country = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.txtCountry);
        assertEquals("London", city.getText().toString());
        assertEquals(" - United Kingdom,England", country.getText().toString());

        activity.searchEdit.setText("Atlantis");
        activity.dosearchClicked(null);
        assertTrue(await(new Condition() {
            // A city that is not found gives a single row with an empty key, titled with
            // can_not_found_city; it replaces the earlier result rather than adding to it.
            public boolean holds() { return ((CitySearchItem) activity.searchItems.get(0)).key.isEmpty(); }
        }));
        assertEquals(1, activity.searchItems.size());
        assertEquals(app.getString(R.string.can_not_found_city), ((CitySearchItem) activity.searchItems.get(0)).getCityName());
    }

    @Test
    public void pickingACityStoresItAndUpdates() throws Exception {
        final WeatherCore core = loadWidget();
        XWeatherChangeLocationActivity activity = Robolectric.buildActivity(XWeatherChangeLocationActivity.class,
                screen(XWeatherChangeLocationActivity.class).putExtra("isWidgetLocation", true)).setup().get();
        GridView grid = activity.cityGrid;
        // the common cities: Guangzhou, Beijing, Shanghai, New York, London
        grid.performItemClick(null, 4, 4);

        assertTrue(activity.isFinishing());
        assertEquals("328328", core.cityCode);
        assertEquals("328328", core.getString2("cityCode", ""));
        assertEquals("328328", PreferenceUtil.getString(app, "accuweather.cityCode", ""));
        assertEquals("England,London", PreferenceUtil.getString(app, "accuweather.fullCityName", ""));
        // The history entry is stored as name|full name|code.
        assertEquals("London|England,London|328328",
                app.getSharedPreferences("weather_citys.xml", 0).getString("history_citys", ""));
        // The refresh for the new city runs after the screen finishes; this waits until London's 7
        // shows.
        assertTrue(await(new Condition() {
            public boolean holds() { return "7".equals(core.evaluateText("${curTemp}")); }
        }));
        assertEquals("Dreary", core.evaluateText("${curWeatherText}"));
    }

    @Test
    public void mainScreenListsTheForecastAndOpensADay() throws Exception {
        loadWidget();
        final XWeatherMainActivity main = Robolectric.buildActivity(XWeatherMainActivity.class,
                screen(XWeatherMainActivity.class)).setup().get();
        final ListView list = (ListView) main.findViewById(R.id.lv_fc);
        assertTrue(await(new Condition() {
            // 15 rows, one per forecast day.
            public boolean holds() { return list.getAdapter().getCount() == 15; }
        }));
        assertEquals("United States,New York", ((TextView) main.findViewById(R.id.text_city)).getText().toString());
        assertEquals("9", ((TextView) main.findViewById(R.id.current_temp)).getText().toString());
        assertEquals("Showers", ((TextView) main.findViewById(R.id.current_text)).getText().toString());
        assertEquals(" 19km/h SW", ((TextView) main.findViewById(R.id.current_wind)).getText().toString());
        TextView row2 = (TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.temp);
        // Row 2 shows that day's low/high as "low°/high°".
        assertEquals("1°/7°", row2.getText().toString());

        // tapping the second day opens its detail
        list.performItemClick(null, 1, 1);
        Intent detail = shadowOf(main).getNextStartedActivity();
        // Position 1 gives dayId "2", so day numbers start at 1.
        assertEquals("2", detail.getStringExtra("dayId"));
        XWeatherDataDetailActivity day = Robolectric.buildActivity(XWeatherDataDetailActivity.class, detail).setup().get();
        assertEquals("Mostly sunny", ((TextView) day.findViewById(R.id.weather)).getText().toString());
        assertEquals("1°C/7°C", ((TextView) day.findViewById(R.id.temp)).getText().toString());
        assertEquals("5%", ((TextView) day.findViewById(R.id.rainProbability)).getText().toString());
    }
}

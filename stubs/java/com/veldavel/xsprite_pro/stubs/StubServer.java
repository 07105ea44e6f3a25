// Stand-in (stubs/): the app's web servers, which can't be had here; see the class comment.
package com.veldavel.xsprite_pro.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.veldavel.xsprite_pro.util.NetUtil;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Stand-in for the servers the app talks to, which can't be had here: the widget feed
 * (feeds.example), the widget archives and their preview images, the update check
 * (update.example), the crash-report upload, the AccuWeather API (api.accuweather.com) and the IP
 * lookups (ip-lookup.example, appmaker.example/findcitybyip). One JDK HttpServer on a free
 * loopback port; util/NetUtil sends every request to it as base/host/path?query when the system
 * property NetUtil.SERVER_PROPERTY ("xsprite.server") holds its base URL. Answers are computed
 * from the request and the text files in stubs/data (the hosts are ignored, paths decide).
 * Start: StubServer.start() (tests, start class) or main() (prints the base URL and keeps running).
 */
public class StubServer implements HttpHandler {
    static String base;
    static File data;
    static final Map<String, String[]> cities = new TreeMap<>();
    static final Map<String, String[]> current = new HashMap<>();
    static final Map<String, List<String[]>> forecast = new HashMap<>();
    static final Properties update = new Properties();
    static final Map<String, Map<String, String>> widgets = new TreeMap<>(); // folder -> feed fields
    static final Map<String, byte[]> files = new HashMap<>(); // "<folder>.xwp"/".png" -> bytes
    static final DateTimeFormatter ISO = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssxxx", Locale.ROOT);

    public static void main(String[] args) throws Exception {
        System.out.println(start());
        Thread.sleep(Long.MAX_VALUE);
    }

    /** Starts the server once (data from -Dxsprite.stubs.data, default stubs/data), sets the setting, returns the base URL. */
    public static synchronized String start() throws IOException {
        if (base == null) {
            data = new File(System.getProperty("xsprite.stubs.data", "stubs/data"));
            load();
            HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            server.createContext("/", new StubServer());
            // started from a daemon thread, so its dispatcher thread is a daemon too and never keeps the JVM alive
            Thread t = new Thread(server::start);
            t.setDaemon(true);
            t.start();
            try { t.join(); } catch (InterruptedException e) { throw new IOException(e); }
            base = "http://127.0.0.1:" + server.getAddress().getPort();
        }
        System.setProperty(NetUtil.SERVER_PROPERTY, base);
        return base;
    }

    static void load() throws IOException {
        for (String[] c : rows("cities.txt")) cities.put(c[0], c);
        for (String[] w : rows("current.txt")) current.put(w[0], w);
        for (String[] d : rows("forecast.txt")) forecast.computeIfAbsent(d[0], k -> new ArrayList<>()).add(d);
        update.load(new StringReader(read(new File(data, "update.properties"))));
        for (File dir : new File(data, "widgets").listFiles(File::isDirectory)) {
            Properties p = new Properties();
            p.load(new StringReader(read(new File(dir, "feed.properties"))));
            String skin = read(new File(dir, "skin.ini"));
            Map<String, String> item = new HashMap<>();
            for (String k : p.stringPropertyNames()) item.put(k, p.getProperty(k));
            for (String[] tag : new String[][] {{"title", "displayName"}, {"author", "authorName"}, {"description", "description"}, {"category", "category"}}) {
                Matcher m = Pattern.compile("<" + tag[1] + ">(.*?)</" + tag[1] + ">", Pattern.DOTALL).matcher(skin);
                item.put(tag[0], m.find() ? m.group(1).trim() : "");
            }
            // a solid tile in the widget's colour is its Default.png and its preview
            BufferedImage img = new BufferedImage(64, 32, BufferedImage.TYPE_INT_RGB);
            int rgb = Integer.decode(p.getProperty("color"));
            for (int y = 0; y < 32; y++) for (int x = 0; x < 64; x++) img.setRGB(x, y, rgb);
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(img, "png", png);
            ByteArrayOutputStream zip = new ByteArrayOutputStream();
            try (ZipOutputStream z = new ZipOutputStream(zip)) {
                for (String name : new String[] {"skin.ini", "main.xul", "Default.png"}) {
                    z.putNextEntry(new ZipEntry(name));
                    z.write(name.endsWith(".png") ? png.toByteArray() : Files.readAllBytes(new File(dir, name).toPath()));
                }
            }
            files.put(dir.getName() + ".png", png.toByteArray());
            files.put(dir.getName() + ".xwp", zip.toByteArray());
            item.put("size", String.format(Locale.ROOT, "%.1f KB", zip.size() / 1024.0));
            widgets.put(dir.getName(), item);
        }
    }

    static String read(File f) throws IOException {
        return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
    }

    /** Lines of a '|'-separated data file, without blank lines and # comments. */
    static List<String[]> rows(String name) throws IOException {
        List<String[]> rows = new ArrayList<>();
        for (String line : read(new File(data, name)).split("\n")) {
            if (!line.isBlank() && !line.startsWith("#")) rows.add(line.trim().split("\\|"));
        }
        return rows;
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String ip = ex.getRemoteAddress().getAddress().getHostAddress();
        String type = "application/json";
        Object body = null;
        Matcher m;
        try {
            // query parameters, or for a POST the form in its body
            Map<String, String> q = new HashMap<>();
            String raw = ex.getRequestURI().getRawQuery();
            if ("POST".equals(ex.getRequestMethod())) raw = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            if (raw != null) {
                for (String kv : raw.split("&")) {
                    String[] p = kv.split("=", 2);
                    q.put(URLDecoder.decode(p[0], StandardCharsets.UTF_8), p.length > 1 ? URLDecoder.decode(p[1], StandardCharsets.UTF_8) : "");
                }
            }
            // No apikey parameter is asked for or checked in this stub, unlike the AccuWeather
            // API, which refuses a request without a valid key.
            String lang = q.getOrDefault("language", q.getOrDefault("lang", "en"));
            if ("POST".equals(ex.getRequestMethod())) {
                // crash report: the posted form is accepted when it holds any non-empty field
                body = q.values().stream().anyMatch(v -> !v.isEmpty()) ? "1" : "0";
                type = "text/plain";
            } else if (path.endsWith("/widgets_pro3.txt")) {
                ByteArrayOutputStream gz = new ByteArrayOutputStream();
                try (GZIPOutputStream z = new GZIPOutputStream(gz)) { z.write(feed().getBytes(StandardCharsets.UTF_8)); }
                body = gz.toByteArray();
                type = "application/x-gzip";
            } else if ((m = Pattern.compile("/widgets/([\\w-]+\\.(xwp|png))$").matcher(path)).find()) {
                body = files.get(m.group(1));
                type = m.group(2).equals("png") ? "image/png" : "application/zip";
            } else if ((m = Pattern.compile("/check/update(_cn)?\\.txt$").matcher(path)).find()) {
                body = "{\"versionCode\":" + update.getProperty("versionCode") + ",\"versionName\":" + js(update.getProperty("versionName"))
                        + ",\"description\":" + js(update.getProperty(m.group(1) != null ? "description_cn" : "description")) + "}";
            } else if ((m = Pattern.compile("/currentconditions/v1/(\\w+)\\.json$").matcher(path)).find()) {
                body = current(m.group(1));
            } else if ((m = Pattern.compile("/forecasts/v1/daily/15day/(\\w+)\\.json$").matcher(path)).find()) {
                // Metric units are given unless metric=false is sent, the reverse of the
                // AccuWeather API, whose forecasts default to imperial units when metric is left
                // out.
                body = forecast(m.group(1), !"false".equals(q.get("metric")));
            } else if (path.endsWith("/locations/v1/cities/autocomplete.json")) {
                // the app sends spaces as '+', which arrives encoded as %2B
                String query = q.getOrDefault("q", "").replace('+', ' ').trim().toLowerCase(Locale.ROOT);
                StringBuilder sb = new StringBuilder();
                for (String[] c : cities.values()) {
                    if (!query.isEmpty() && (c[1].toLowerCase(Locale.ROOT).startsWith(query) || c[4].startsWith(query))) {
                        sb.append(sb.length() > 0 ? "," : "").append(location(c, lang));
                    }
                }
                body = "[" + sb + "]";
            } else if (path.endsWith("/locations/v1/cities/geoposition/search.json")) {
                body = location(nearest(q.getOrDefault("q", "")), lang);
            } else if (path.endsWith("/locations/v1/cities/ipaddress.json")) {
                body = location(byIp(q.get("q")), lang);
            } else if (path.endsWith("/weather/ip.php")) {
                body = ip;
                type = "text/plain";
            } else if (path.endsWith("/weather/findcitybyip.php")) {
                body = location(byIp(ip), lang);
            }
        } catch (RuntimeException e) {
            body = null; // a malformed request (e.g. q=abc for a position) is answered 404 like an unknown one
        }
        byte[] bytes = body == null ? "not found".getBytes(StandardCharsets.UTF_8)
                : body instanceof byte[] ? (byte[]) body : ((String) body).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", body == null ? "text/plain" : type);
        ex.sendResponseHeaders(body == null ? 404 : 200, bytes.length);
        ex.getResponseBody().write(bytes);
        ex.close();
    }

    /** The widget feed: one item per archive, links pointing at this server. */
    static String feed() {
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<rss version=\"2.0\"><channel><title>XSprite widgets</title>\n");
        for (Map.Entry<String, Map<String, String>> w : widgets.entrySet()) {
            Map<String, String> f = new HashMap<>(w.getValue());
            f.put("link", base + "/widgets/" + w.getKey() + ".xwp");
            f.put("img", base + "/widgets/" + w.getKey() + ".png");
            f.put("preview", f.get("img"));
            sb.append("<item>");
            for (String k : new String[] {"title", "link", "img", "author", "description", "pubDate", "category", "preview", "updated", "rating", "size", "downloads"}) {
                sb.append('<').append(k).append('>').append(f.get(k).replace("&", "&amp;").replace("<", "&lt;")).append("</").append(k).append('>');
            }
            sb.append("</item>\n");
        }
        return sb.append("</channel></rss>\n").toString();
    }

    /** AccuWeather location: the fields the app reads, in Chinese for a zh language. */
    static String location(String[] c, String lang) {
        if (c == null) return null;
        int zh = lang.startsWith("zh") ? 3 : 0;
        return "{\"Key\":" + js(c[0]) + ",\"LocalizedName\":" + js(c[1 + zh]) + ",\"EnglishName\":" + js(c[1])
                + ",\"Country\":{\"LocalizedName\":" + js(c[2 + zh]) + "},\"AdministrativeArea\":{\"LocalizedName\":" + js(c[3 + zh]) + "}}";
    }

    static String[] byIp(String ip) {
        for (String[] c : cities.values()) if (c[9].equals(ip)) return c;
        return null;
    }

    static String[] nearest(String latLon) {
        String[] p = latLon.split(",");
        double lat = Double.parseDouble(p[0]), lon = Double.parseDouble(p[1]);
        String[] best = null;
        double bestD = Double.MAX_VALUE;
        for (String[] c : cities.values()) {
            String[] g = c[7].split(",");
            double dLat = Double.parseDouble(g[0]) - lat, dLon = (Double.parseDouble(g[1]) - lon) * Math.cos(Math.toRadians(lat));
            if (dLat * dLat + dLon * dLon < bestD) { bestD = dLat * dLat + dLon * dLon; best = c; }
        }
        return best;
    }

    /** Current conditions of a city: a one-element array, null for an unknown code. */
    static String current(String code) {
        String[] w = current.get(code);
        if (w == null) return null;
        // The observation time is always the moment of the request in the city's fixed UTC offset,
        // and the readings are the data row's fixed values, while AccuWeather reports its latest
        // real observation and that observation's time; IsDayTime below only compares this clock
        // time as HH:MM text with the row's fixed sunrise and sunset times.
        OffsetDateTime now = OffsetDateTime.now(ZoneOffset.of(cities.get(code)[8])).withNano(0);
        String hhmm = String.format(Locale.ROOT, "%02d:%02d", now.getHour(), now.getMinute());
        int uv = Integer.parseInt(w[11]);
        return "[{\"LocalObservationDateTime\":" + js(ISO.format(now)) + ",\"EpochTime\":" + now.toEpochSecond()
                + ",\"WeatherText\":" + js(w[6]) + ",\"WeatherIcon\":" + w[5]
                + ",\"IsDayTime\":" + (hhmm.compareTo(w[13]) >= 0 && hhmm.compareTo(w[14]) < 0)
                + ",\"Temperature\":" + units(temp(w[1], true), "C", temp(w[1], false), "F")
                + ",\"RealFeelTemperature\":" + units(temp(w[2], true), "C", temp(w[2], false), "F")
                + ",\"RelativeHumidity\":" + w[4]
                + ",\"DewPoint\":" + units(temp(w[3], true), "C", temp(w[3], false), "F")
                + ",\"Wind\":{\"Direction\":" + direction(w[8]) + ",\"Speed\":" + units(num(w[7], 1), "km/h", num(w[7], 0.621371), "mi/h") + "}"
                + ",\"UVIndex\":" + uv + ",\"UVIndexText\":" + js(uvText(uv))
                + ",\"Visibility\":" + units(num(w[10], 1), "km", num(w[10], 0.621371), "mi")
                + ",\"CloudCover\":" + w[12]
                + ",\"Pressure\":" + units(num(w[9], 1), "mb", num(w[9], 0.02953), "inHg")
                + ",\"Link\":" + js("http://www.accuweather.com/en/current-weather/" + code) + "}]";
    }

    /** 15 days from today in the city's time, repeating the city's template days; null for an unknown code. */
    static String forecast(String code, boolean metric) {
        List<String[]> days = forecast.get(code);
        if (days == null) return null;
        String[] c = cities.get(code), w = current.get(code);
        ZoneOffset zone = ZoneOffset.of(c[8]);
        LocalDate today = LocalDate.now(zone);
        String unit = metric ? "C" : "F", speed = metric ? "km/h" : "mi/h";
        double kmh = metric ? 1 : 0.621371;
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 15; i++) {
            String[] d = days.get(i % days.size());
            LocalDate date = today.plusDays(i);
            OffsetDateTime at7 = date.atTime(7, 0).atOffset(zone);
            // moon age in days since a known new moon (2000-01-06 18:14 UTC); it rises about 50 min later each day
            int age = (int) Math.floor(((date.toEpochDay() - 10962.76) % 29.530589 + 29.530589) % 29.530589);
            // Moonrise moves a fixed 50 minutes a day from the city's sunrise and moonset is
            // always 745 minutes later, so unlike AccuWeather's computed times these follow the
            // age only roughly; for an age of 10 and sunrise at 06:00, rise is 360 + 500 = 860,
            // i.e. 14:20, and set is 1605 % 1440 = 165, i.e. 02:45 on the same date.
            int rise = (minutes(w[13]) + age * 50) % 1440;
            int uv = Integer.parseInt(d[9]);
            // RealFeel here is only the day's minimum less 1 °C and maximum plus 2 °C, and the
            // gust is 1.5 times the wind speed in the same direction, where AccuWeather reports
            // values of its own; with metric off, a 20 °C maximum gives a RealFeel maximum of 22
            // °C, i.e. 71.6 °F.
            sb.append(i > 0 ? "," : "").append("{\"Date\":").append(js(ISO.format(at7)))
                    .append(",\"EpochDate\":").append(at7.toEpochSecond())
                    .append(",\"Sun\":{\"Rise\":").append(js(time(date, minutes(w[13]), zone))).append(",\"Set\":").append(js(time(date, minutes(w[14]), zone))).append("}")
                    .append(",\"Moon\":{\"Rise\":").append(js(time(date, rise, zone))).append(",\"Set\":").append(js(time(date, (rise + 745) % 1440, zone)))
                    .append(",\"Age\":").append(age).append("}")
                    .append(",\"Temperature\":{\"Minimum\":").append(value(temp(d[1], metric), unit)).append(",\"Maximum\":").append(value(temp(d[2], metric), unit)).append("}")
                    .append(",\"RealFeelTemperature\":{\"Minimum\":").append(value(temp(String.valueOf(Integer.parseInt(d[1]) - 1), metric), unit))
                    .append(",\"Maximum\":").append(value(temp(String.valueOf(Integer.parseInt(d[2]) + 2), metric), unit)).append("}")
                    .append(",\"AirAndPollen\":[{\"Name\":\"UVIndex\",\"Value\":").append(uv).append(",\"Category\":").append(js(uvText(uv))).append("}]")
                    .append(",\"Day\":{\"Icon\":").append(d[3]).append(",\"ShortPhrase\":").append(js(d[4])).append(",\"LongPhrase\":").append(js(d[5]))
                    .append(",\"RainProbability\":").append(d[6])
                    .append(",\"Wind\":{\"Speed\":").append(value(num(d[7], kmh), speed)).append(",\"Direction\":").append(direction(d[8])).append("}")
                    .append(",\"WindGust\":{\"Speed\":").append(value(num(d[7], kmh * 1.5), speed)).append(",\"Direction\":").append(direction(d[8])).append("}}}");
        }
        return "{\"Headline\":{\"Text\":" + js(days.get(0)[5]) + "},\"DailyForecasts\":[" + sb + "]}";
    }

    static int minutes(String hhmm) {
        return Integer.parseInt(hhmm.substring(0, 2)) * 60 + Integer.parseInt(hhmm.substring(3));
    }

    static String time(LocalDate date, int minutes, ZoneOffset zone) {
        return ISO.format(date.atTime(minutes / 60, minutes % 60).atOffset(zone));
    }

    static double temp(String celsius, boolean metric) {
        double c = Double.parseDouble(celsius);
        return metric ? c : c * 1.8 + 32;
    }

    static double num(String value, double factor) {
        return Double.parseDouble(value) * factor;
    }

    static String value(double v, String unit) {
        return "{\"Value\":" + Math.round(v * 10) / 10.0 + ",\"Unit\":" + js(unit) + "}";
    }

    static String units(double metric, String mUnit, double imperial, String iUnit) {
        return "{\"Metric\":" + value(metric, mUnit) + ",\"Imperial\":" + value(imperial, iUnit) + "}";
    }

    static String direction(String degrees) {
        String[] names = {"N", "NNE", "NE", "ENE", "E", "ESE", "SE", "SSE", "S", "SSW", "SW", "WSW", "W", "WNW", "NW", "NNW"};
        // Localized always repeats the English compass name in this stub, even for a zh language,
        // while AccuWeather translates it into the requested language; 200 degrees gives 200 /
        // 22.5 = 8.9, rounded to 9, "SSW", and 350 degrees rounds to 16, which % 16 wraps to "N".
        String name = names[(int) Math.round(Double.parseDouble(degrees) / 22.5) % 16];
        return "{\"Degrees\":" + degrees + ",\"Localized\":" + js(name) + ",\"English\":" + js(name) + "}";
    }

    static String uvText(int uv) {
        return uv <= 2 ? "Low" : uv <= 5 ? "Moderate" : uv <= 7 ? "High" : uv <= 10 ? "Very High" : "Extreme";
    }

    /** A JSON string literal. */
    static String js(String s) {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }
}

// Stand-in (not part of the program): one local HTTPS server on 127.0.0.1:443 that replaces every internet
// host the app fetches from, answering by the Host header: the update manifest and APK (updates.example,
// launcher-site.example, github.com), the GitHub latest release (api.github.com), the announcements feed
// (updates.example, announcements.example, raw.githubusercontent.com), the Bing daily images (cn.bing.com,
// www.bing.com, cdn.bimg.cc), the wallpaper catalog (photo-catalog.example), the icon library (cdn.example,
// icons.example) and weather and geocoding (api.open-meteo.com, geocoding-api.open-meteo.com).
// Answers are computed from stubs/data/ and the update built by stubs/certs.sh under target/stubs/, which
// also makes the certificate, trust store and hosts file that the JVM is pointed at.
package stubs;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.Security;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

public final class StubServer {
    public static final String PASSWORD = "stand-in";
    /** Set JVM-wide once a server listens, so a copy of this class in another class loader does not bind twice. */
    private static final String LISTENING = "stubs.server.listening";
    private static final DateTimeFormatter DAY = DateTimeFormatter.BASIC_ISO_DATE;
    private static final Pattern APK = Pattern.compile("HaloTV-[0-9.]+-lite\\.apk");
    private static final Pattern RELEASE_ASSET = Pattern.compile("/[^/]+/[^/]+/releases/download/v?[0-9.]+/(" + APK + ")");
    private static final Pattern FEED_MIRROR = Pattern.compile("/[^/]+/[^/]+/main/announcements\\.json");
    private static final Pattern LATEST = Pattern.compile("/repos/[^/]+/[^/]+/releases/latest");
    private static final Pattern PHOTO_ID = Pattern.compile("OHR\\.([A-Za-z0-9]+)_[A-Za-z0-9_-]*\\.jpg");
    private static final Pattern YEAR = Pattern.compile("/data/([0-9]{4})\\.json");
    private static final Pattern THUMBNAIL = Pattern.compile("/thumbnails/([0-9]{4})/([0-9]{2})/([0-9]{8})\\.webp");
    private static final Pattern ICON = Pattern.compile("/icons/p/([A-Za-z0-9_-][A-Za-z0-9_.-]*)");
    private static final int[] WEATHER_CODES = {0, 1, 2, 3, 45, 61, 63, 71, 80, 95};
    private static StubServer instance;

    /** The project's root: stubs/data and target/stubs are found under it. */
    public final Path root;
    private final Path data;
    private final Map<String, SSLContext> contexts = new ConcurrentHashMap<>();

    private StubServer(Path root) {
        this.root = root;
        this.data = root.resolve("stubs/data");
    }

    /** Starts the server once per JVM; its threads are daemons. Needs stubs/certs.sh to have run. */
    public static synchronized StubServer start() {
        if (instance != null) return instance;
        StubServer server = new StubServer(Path.of(System.getProperty("stubs.root", System.getProperty("user.dir"))));
        if (System.getProperty(LISTENING) == null) {
            try {
                server.listen();
            } catch (BindException error) {
                System.err.println("stubs: 127.0.0.1:443 is taken; assuming another stand-in server answers there");
            } catch (Exception error) {
                throw new IllegalStateException("stand-in server did not start (run stubs/certs.sh first?)", error);
            }
        }
        instance = server;
        return server;
    }

    private void listen() throws Exception {
        char[] password = PASSWORD.toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(root.resolve("target/stubs/server.p12"))) {
            keys.load(in, password);
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
        keyManagers.init(keys, password);
        ServerSocket listener = new ServerSocket();
        listener.setReuseAddress(true);
        listener.bind(new InetSocketAddress("127.0.0.1", 443), 50);
        System.setProperty(LISTENING, "true");
        ExecutorService workers = Executors.newCachedThreadPool(task -> daemon(task, "stub-server"));
        daemon(() -> {
            while (true) {
                try {
                    Socket socket = listener.accept();
                    workers.execute(() -> serve(socket, keyManagers));
                } catch (IOException error) {
                    System.err.println("stubs: " + error);
                }
            }
        }, "stub-server-accept").start();
    }

    private static Thread daemon(Runnable task, String name) {
        Thread thread = new Thread(task, name);
        thread.setDaemon(true);
        return thread;
    }

    /**
     * TLS of the provider that comes first when the connection arrives: once Robolectric has put Conscrypt
     * first, the JDK's own TLS fails (Conscrypt refuses the EC and XDH parameters it asks for).
     */
    private SSLContext tls(KeyManagerFactory keyManagers) {
        return contexts.computeIfAbsent(Security.getProviders("SSLContext.TLS")[0].getName(), provider -> {
            try {
                SSLContext tls = SSLContext.getInstance("TLS", provider);
                tls.init(keyManagers.getKeyManagers(), null, null);
                return tls;
            } catch (Exception error) {
                throw new IllegalStateException(error);
            }
        });
    }

    private record Reply(int code, String type, byte[] body) {
        static Reply json(Object value) {
            return new Reply(200, "application/json; charset=utf-8", toJson(value).getBytes(StandardCharsets.UTF_8));
        }

        static Reply error(int code, String reason) {
            return new Reply(code, "application/json; charset=utf-8",
                    toJson(obj("error", true, "reason", reason)).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** One HTTP/1.1 request without a body per connection, answered with Connection: close. */
    private void serve(Socket socket, KeyManagerFactory keyManagers) {
        try (socket; SSLSocket tls = (SSLSocket) tls(keyManagers).getSocketFactory()
                .createSocket(socket, null, socket.getPort(), true)) {
            socket.setSoTimeout(30_000);
            tls.setUseClientMode(false);
            InputStream in = new BufferedInputStream(tls.getInputStream());
            String[] request = line(in).split(" ");
            String host = "";
            for (String header; !(header = line(in)).isEmpty(); )
                if (header.regionMatches(true, 0, "Host:", 0, 5)) host = header.substring(5).trim();
            host = host.replaceFirst(":[0-9]+$", "").toLowerCase();
            String method = request[0], target = request.length > 1 ? request[1] : "/";
            int mark = target.indexOf('?');
            String path = mark < 0 ? target : target.substring(0, mark);
            Reply reply;
            try {
                reply = method.equals("GET") || method.equals("HEAD")
                        ? route(host, path, query(mark < 0 ? null : target.substring(mark + 1)))
                        : Reply.error(405, "GET only");
            } catch (Exception error) {
                reply = Reply.error(500, String.valueOf(error));
            }
            if (reply == null) reply = new Reply(404, "text/plain", "Not Found".getBytes(StandardCharsets.UTF_8));
            if (Boolean.getBoolean("stubs.log"))
                System.err.println("stubs: " + reply.code + " " + method + " https://" + host + target);
            OutputStream out = tls.getOutputStream();
            // Every non-200 reply carries the reason phrase Error and every reply closes the
            // connection, unlike real HTTPS servers, which send the standard phrase for each code
            // and keep HTTP/1.1 connections open by default.
            out.write(("HTTP/1.1 " + reply.code + (reply.code == 200 ? " OK" : " Error") + "\r\nContent-Type: " + reply.type
                    + "\r\nContent-Length: " + reply.body.length + "\r\nConnection: close\r\n\r\n")
                    .getBytes(StandardCharsets.ISO_8859_1));
            if (!method.equals("HEAD")) out.write(reply.body);
            out.flush();
        } catch (IOException | RuntimeException error) {
            if (Boolean.getBoolean("stubs.log")) System.err.println("stubs: " + error);
        }
    }

    /** One header line without its CR LF; "" at the end of input. */
    private static String line(InputStream in) throws IOException {
        StringBuilder line = new StringBuilder();
        for (int c; (c = in.read()) >= 0 && c != '\n'; ) {
            if (line.length() > 16_384) throw new IOException("header line too long");
            if (c != '\r') line.append((char) c);
        }
        return line.toString();
    }

    private Reply route(String host, String path, Map<String, String> query) throws Exception {
        Matcher m;
        switch (host) {
            case "updates.example", "launcher-site.example" -> {
                if (path.equals("/updates/independent.json")) return Reply.json(manifest());
                if (path.startsWith("/updates/")) return apk(path.substring("/updates/".length()));
                if (path.equals("/announcements.json") && host.equals("updates.example")) return Reply.json(feed());
            }
            case "announcements.example" -> {
                if (path.equals("/announcements.json")) return Reply.json(feed());
            }
            case "raw.githubusercontent.com" -> {
                if (FEED_MIRROR.matcher(path).matches()) return Reply.json(feed());
            }
            case "api.github.com" -> {
                if (LATEST.matcher(path).matches()) return Reply.json(latestRelease());
            }
            case "github.com" -> {
                if ((m = RELEASE_ASSET.matcher(path)).matches()) return apk(m.group(1));
            }
            case "cn.bing.com", "www.bing.com", "cdn.bimg.cc" -> {
                if (path.equals("/HPImageArchive.aspx") && !host.equals("cdn.bimg.cc")) return dailyImages(query);
                if (path.equals("/th") && (m = PHOTO_ID.matcher(query.getOrDefault("id", ""))).matches())
                    return file(data.resolve("images/" + m.group(1) + ".jpg"), "image/jpeg");
            }
            case "photo-catalog.example" -> {
                if (path.equals("/data/index.json")) return Reply.json(catalogIndex());
                if ((m = YEAR.matcher(path)).matches()) return catalogYear(m.group(1));
                if ((m = THUMBNAIL.matcher(path)).matches()) return thumbnail(m.group(1) + m.group(2), m.group(3));
            }
            case "cdn.example", "icons.example" -> {
                if (path.equals("/icons/index.json")) return Reply.json(iconIndex());
                if ((m = ICON.matcher(path)).matches())
                    return file(data.resolve("icons/" + m.group(1)), m.group(1).endsWith(".png") ? "image/png" : "image/jpeg");
            }
            case "geocoding-api.open-meteo.com" -> {
                if (path.equals("/v1/search")) return places(query);
            }
            case "api.open-meteo.com" -> {
                if (path.equals("/v1/forecast")) return forecast(query);
            }
            default -> {
            }
        }
        return null;
    }

    // ---- update: manifest, GitHub release and the APK, all describing target/stubs/<file> ----

    private Properties update() throws IOException {
        Properties properties = new Properties();
        try (InputStream in = Files.newInputStream(root.resolve("target/stubs/update.properties"))) {
            properties.load(in);
        }
        return properties;
    }

    private String sha256(Path file) throws Exception {
        return HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256").digest(Files.readAllBytes(file)));
    }

    private String assetUrl(Properties update) {
        // On the path that the launcher's allowlist accepts (app/core/DeviceUtils.kt isHaloUpdateUrl).
        return "https://github.com/sample-dev/sample-launcher/releases/download/v" + update.getProperty("versionName")
                + "/" + update.getProperty("file");
    }

    private Object manifest() throws Exception {
        Properties update = update();
        Path apk = root.resolve("target/stubs/" + update.getProperty("file"));
        return obj("schema", 1, "version", update.getProperty("versionName"),
                "notes", "Stand-in release " + update.getProperty("versionName") + ", built from this checkout.",
                "packages", obj("lite", obj("sha256", sha256(apk),
                        "versionCode", Long.parseLong(update.getProperty("versionCode")), "github", assetUrl(update))));
    }

    private Object latestRelease() throws Exception {
        Properties update = update();
        String version = update.getProperty("versionName");
        Path apk = root.resolve("target/stubs/" + update.getProperty("file"));
        // Only a few of the fields that GitHub's release API returns (no id, dates, author or page
        // links), built from update.properties and the size and digest of the APK.
        return obj("tag_name", "v" + version, "name", "Halo TV " + version, "draft", false, "prerelease", false,
                "body", "Stand-in release " + version + ", built from this checkout.",
                "assets", List.of(obj("name", update.getProperty("file"), "size", Files.size(apk),
                        "content_type", "application/vnd.android.package-archive",
                        "digest", "sha256:" + sha256(apk), "browser_download_url", assetUrl(update))));
    }

    private Reply apk(String name) throws IOException {
        if (!APK.matcher(name).matches() || !name.equals(update().getProperty("file"))) return null;
        Reply reply = file(root.resolve("target/stubs/" + name), "application/vnd.android.package-archive");
        // -Dstubs.tamper=true (STUBS_TAMPER=1 bash stubs/start.sh): the APK arrives with its last byte
        // changed, while the manifest and the release keep the digest of the real file.
        if (reply != null && Boolean.getBoolean("stubs.tamper")) reply.body()[reply.body().length - 1] ^= 0x5A;
        return reply;
    }

    // ---- announcements: stubs/data/announcements.txt ----

    private Object feed() throws IOException {
        List<Object> items = new ArrayList<>();
        for (String[] row : rows("announcements.txt"))
            items.add(obj("id", row[0], "revision", Integer.parseInt(row[1]), "kind", row[2], "title", row[3], "body", row[4]));
        return obj("schema", 1, "enabled", true, "announcements", items);
    }

    // ---- Bing daily images: the JPEGs of stubs/data/images, one a day counting back from today ----

    /** Image name, title and copyright for every JPEG under stubs/data/images, sorted by name. */
    private List<String[]> images() throws IOException {
        Map<String, String[]> titles = new LinkedHashMap<>();
        for (String[] row : rows("images.txt")) titles.put(row[0], row);
        List<String[]> images = new ArrayList<>();
        try (var files = Files.list(data.resolve("images"))) {
            for (Path file : (Iterable<Path>) files.sorted()::iterator) {
                String name = file.getFileName().toString();
                if (!name.endsWith(".jpg")) continue;
                name = name.substring(0, name.length() - 4);
                images.add(titles.getOrDefault(name, new String[]{name, name, name + " (© Stand-in images)"}));
            }
        }
        return images;
    }

    private Reply dailyImages(Map<String, String> query) throws IOException {
        // Only JSON is served here and any other format gets a 400, while Bing's archive also
        // answers in XML, its default when format is absent.
        if (!"js".equals(query.get("format"))) return Reply.error(400, "format=js only");
        int idx = Math.max(0, Math.min(7, number(query.get("idx"), 0)));
        int n = Math.max(1, Math.min(8, number(query.get("n"), 1)));
        List<String[]> images = images();
        LocalDate today = LocalDate.now();
        List<Object> list = new ArrayList<>();
        for (int index = idx; index < idx + n && !images.isEmpty(); index++) {
            // Images repeat in a cycle, unlike Bing, which has a distinct photo for each day: with
            // 3 JPEGs, idx 0 and n 8 give days 0 to 7 with images 0,1,2,0,1,2,0,1.
            String[] image = images.get(index % images.size());
            LocalDate day = today.minusDays(index);
            list.add(obj("startdate", day.format(DAY), "fullstartdate", day.format(DAY) + "1600",
                    "enddate", day.plusDays(1).format(DAY), "url", "/th?id=OHR." + image[0] + "_1920x1080.jpg&pid=hp",
                    "urlbase", "/th?id=OHR." + image[0], "copyright", image[2], "title", image[1]));
        }
        return Reply.json(obj("images", list));
    }

    // ---- wallpaper catalog: stubs/data/catalog.txt ----

    /** date, image, category, title, copyright per catalog line. */
    private List<String[]> catalog() throws IOException {
        Map<String, String[]> images = new LinkedHashMap<>();
        for (String[] image : images()) images.put(image[0], image);
        List<String[]> entries = new ArrayList<>();
        for (String[] row : rows("catalog.txt")) {
            String[] image = images.getOrDefault(row[1], new String[]{row[1], row[1], row[1]});
            entries.add(new String[]{row[0], row[1], row[2], image[1], image[2]});
        }
        return entries;
    }

    private Object catalogIndex() throws IOException {
        List<Object> list = new ArrayList<>();
        for (String[] e : catalog())
            list.add(obj("date", e[0], "thumbnail", "thumbnails/" + e[0].substring(0, 4) + "/" + e[0].substring(4, 6)
                    + "/" + e[0] + ".webp", "title", e[3], "copyright", e[4], "category", e[2]));
        return list;
    }

    private Reply catalogYear(String year) throws IOException {
        List<Object> list = new ArrayList<>();
        for (String[] e : catalog())
            if (e[0].startsWith(year))
                list.add(obj("date", e[0], "url", "https://www.bing.com/th?id=OHR." + e[1] + "_UHD.jpg", "uhd", true,
                        "title", e[3], "copyright", e[4]));
        return list.isEmpty() ? null : Reply.json(list);
    }

    private Reply thumbnail(String month, String date) throws IOException {
        for (String[] e : catalog())
            if (e[0].equals(date) && date.startsWith(month))
                return file(data.resolve("images/" + e[1] + ".jpg"), "image/jpeg"); // JPEG bytes, kept plain
        return null;
    }

    // ---- icon library: stubs/data/icons.txt and stubs/data/icons/ ----

    private Object iconIndex() throws IOException {
        Map<String, Object> icons = new LinkedHashMap<>();
        Map<String, List<Object>> choices = new LinkedHashMap<>();
        Map<String, Object> credits = new LinkedHashMap<>();
        for (String[] row : rows("icons.txt")) {
            icons.putIfAbsent(row[0], "p/" + row[1]);
            choices.computeIfAbsent(row[0], key -> new ArrayList<>()).add(obj("p", "p/" + row[1], "id", row[2], "by", row[3]));
            credits.putIfAbsent(row[3], obj("name", "Stand-in icons"));
        }
        return obj("icons", icons, "choices", choices, "credits", credits);
    }

    // ---- geocoding and weather ----

    private Reply places(Map<String, String> query) throws IOException {
        String name = query.getOrDefault("name", "").trim();
        if (name.isEmpty()) return Reply.error(400, "Parameter 'name' is missing");
        int count = Math.max(1, Math.min(100, number(query.get("count"), 10)));
        boolean chinese = query.getOrDefault("language", "en").toLowerCase().startsWith("zh");
        List<String[]> found = new ArrayList<>();
        for (String[] row : rows("places.txt"))
            if (row[0].toLowerCase().startsWith(name.toLowerCase()) || row[1].startsWith(name)) found.add(row);
        found.sort((a, b) -> Long.compare(Long.parseLong(b[4]), Long.parseLong(a[4])));
        List<Object> results = new ArrayList<>();
        for (String[] row : found.subList(0, Math.min(count, found.size())))
            results.add(obj("name", chinese ? row[1] : row[0], "latitude", Double.parseDouble(row[2]),
                    "longitude", Double.parseDouble(row[3]), "population", Long.parseLong(row[4]),
                    "feature_code", row[5], "admin1", row[6], "country_code", row[7]));
        // Like the real service, no "results" at all when nothing matches.
        return Reply.json(results.isEmpty() ? obj("generationtime_ms", 0.1) : obj("results", results, "generationtime_ms", 0.1));
    }

    /** Weather that depends only on the coordinates (and the clock for is_day), so cities differ. */
    private Reply forecast(Map<String, String> query) {
        double latitude, longitude;
        try {
            latitude = Double.parseDouble(query.get("latitude"));
            longitude = Double.parseDouble(query.get("longitude"));
        } catch (RuntimeException error) {
            return Reply.error(400, "latitude and longitude are required");
        }
        if (Math.abs(latitude) > 90 || Math.abs(longitude) > 180) return Reply.error(400, "coordinates out of range");
        int days = Math.max(1, Math.min(16, number(query.get("forecast_days"), 7)));
        boolean fahrenheit = "fahrenheit".equals(query.get("temperature_unit"));
        // The weather is invented, not observed: a Random seeded from the coordinates to two
        // decimals fixes the base and the daily values, so a place always gets the same numbers
        // apart from the clock. For latitude 40 the base is 27 − 18 − 3 plus 0 to 6, giving 6 to
        // 12 °C.
        Random random = new Random(Math.round(latitude * 100) * 100_003L + Math.round(longitude * 100));
        double base = 27 - 0.45 * Math.abs(latitude) + random.nextInt(61) / 10.0 - 3;
        ZonedDateTime now = ZonedDateTime.now(ZoneOffset.UTC);
        double solarHour = ((now.getHour() + now.getMinute() / 60.0 + longitude / 15) % 24 + 24) % 24;
        List<Object> dates = new ArrayList<>(), highs = new ArrayList<>(), lows = new ArrayList<>();
        for (int day = 0; day < days; day++) {
            dates.add(now.toLocalDate().plusDays(day).toString());
            highs.add(degrees(base + 3 + random.nextInt(30) / 10.0, fahrenheit));
            lows.add(degrees(base - 4 - random.nextInt(30) / 10.0, fahrenheit));
        }
        Object current = obj("time", now.withMinute(now.getMinute() / 15 * 15).toLocalDateTime().toString().substring(0, 16),
                "interval", 900, "temperature_2m", degrees(base + (random.nextInt(41) - 20) / 10.0, fahrenheit),
                "weather_code", WEATHER_CODES[random.nextInt(WEATHER_CODES.length)],
                "is_day", solarHour >= 6 && solarHour < 18 ? 1 : 0);
        // The timezone is always GMT with a zero offset, and the same current and daily fields
        // come back whatever the request asks for, while Open-Meteo honours the timezone parameter
        // and returns only the requested variables.
        return Reply.json(obj("latitude", latitude, "longitude", longitude, "timezone", "GMT", "utc_offset_seconds", 0,
                "current", current,
                "daily", obj("time", dates, "temperature_2m_max", highs, "temperature_2m_min", lows)));
    }

    private static double degrees(double celsius, boolean fahrenheit) {
        return Math.round((fahrenheit ? celsius * 9 / 5 + 32 : celsius) * 10) / 10.0;
    }

    // ---- helpers ----

    private Reply file(Path file, String type) throws IOException {
        return Files.isRegularFile(file) ? new Reply(200, type, Files.readAllBytes(file)) : null;
    }

    /** The '|'-separated fields of each line of stubs/data/<name> that is neither blank nor a # comment. */
    private List<String[]> rows(String name) throws IOException {
        List<String[]> rows = new ArrayList<>();
        for (String line : Files.readAllLines(data.resolve(name))) {
            if (line.isBlank() || line.startsWith("#")) continue;
            String[] fields = line.split("\\|", -1);
            for (int i = 0; i < fields.length; i++) fields[i] = fields[i].trim();
            rows.add(fields);
        }
        return rows;
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> query = new LinkedHashMap<>();
        if (raw != null)
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) query.putIfAbsent(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        return query;
    }

    private static int number(String text, int fallback) {
        try {
            return Integer.parseInt(text);
        } catch (RuntimeException error) {
            return fallback;
        }
    }

    private static Map<String, Object> obj(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        return map;
    }

    private static String toJson(Object value) {
        StringBuilder out = new StringBuilder();
        writeJson(out, value);
        return out.toString();
    }

    private static void writeJson(StringBuilder out, Object value) {
        if (value instanceof Map<?, ?> map) {
            out.append('{');
            String separator = "";
            for (Map.Entry<?, ?> entry : map.entrySet()) {
                out.append(separator);
                writeJson(out, String.valueOf(entry.getKey()));
                out.append(':');
                writeJson(out, entry.getValue());
                separator = ",";
            }
            out.append('}');
        } else if (value instanceof List<?> list) {
            out.append('[');
            for (int i = 0; i < list.size(); i++) {
                if (i > 0) out.append(',');
                writeJson(out, list.get(i));
            }
            out.append(']');
        } else if (value instanceof String text) {
            out.append('"');
            for (char c : text.toCharArray()) {
                if (c == '"' || c == '\\') out.append('\\').append(c);
                else if (c < 0x20) out.append(String.format("\\u%04x", (int) c));
                else out.append(c);
            }
            out.append('"');
        } else {
            out.append(value); // numbers, booleans and null
        }
    }
}

// Checks the stand-in internet hosts (stubs/java/stubs/StubServer.java): real host names over https through
// the JVM settings that Maven passes (jdk.net.hosts.file and the stand-in trust store).
package stubs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.HexFormat;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.net.ssl.HttpsURLConnection;
import org.junit.BeforeClass;
import org.junit.Test;

public class StubServerTest {
    @BeforeClass
    public static void startServer() {
        StubServer.start();
    }

    private static byte[] get(String url) throws Exception {
        HttpsURLConnection connection = (HttpsURLConnection) new URL(url).openConnection();
        connection.setInstanceFollowRedirects(false);
        assertEquals(url, 200, connection.getResponseCode());
        try (var in = connection.getInputStream()) {
            return in.readAllBytes();
        }
    }

    private static String field(String json, String pattern) {
        Matcher matcher = Pattern.compile(pattern).matcher(json);
        assertTrue(pattern + " in " + json, matcher.find());
        return matcher.group(1);
    }

    @Test
    public void updateManifestCarriesTheShaAndCodeOfTheApkServed() throws Exception {
        String manifest = new String(get("https://updates.example/updates/independent.json"), StandardCharsets.UTF_8);
        String version = field(manifest, "\"version\":\"([0-9.]+)\"");
        byte[] apk = get("https://updates.example/updates/HaloTV-" + version + "-lite.apk");
        String sha = HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256").digest(apk));
        assertEquals(sha, field(manifest, "\"sha256\":\"([0-9a-f]{64})\""));
        assertTrue(Long.parseLong(field(manifest, "\"versionCode\":([0-9]+)")) > 202);
        // The GitHub asset named in the manifest is the same file.
        assertArrayEquals(apk, get(field(manifest, "\"github\":\"([^\"]+)\"")));
    }

    @Test
    public void dailyImageListCountsBackFromToday() throws Exception {
        String list = new String(get("https://cn.bing.com/HPImageArchive.aspx?format=js&idx=1&n=3&mkt=en-US"),
                StandardCharsets.UTF_8);
        assertEquals(3, list.split("\"startdate\"").length - 1);
        String yesterday = LocalDate.now().minusDays(1).format(DateTimeFormatter.BASIC_ISO_DATE);
        assertEquals(yesterday, field(list, "\"startdate\":\"([0-9]{8})\""));
        byte[] photo = get("https://cn.bing.com" + field(list, "\"url\":\"([^\"]+)\""));
        assertEquals((byte) 0xFF, photo[0]);
        assertEquals((byte) 0xD8, photo[1]);
    }
}

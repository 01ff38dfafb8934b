package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.security.MessageDigest;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.StubServer;

/** The app's own downloads, answered by the stand-in hosts that Maven's JVM settings point at. */
@RunWith(RobolectricTestRunner.class)
public class HttpClientTest {
  @BeforeClass
  public static void startHosts() {
    StubServer.start();
  }

  private static String sha256(byte[] bytes) throws Exception {
    StringBuilder hex = new StringBuilder();
    for (byte b : MessageDigest.getInstance("SHA-256").digest(bytes)) hex.append(String.format("%02x", b));
    return hex.toString();
  }

  @Test
  public void updateOfferMatchesTheApkServed() throws Exception {
    JSONObject manifest = new JSONObject(HttpClient.INSTANCE.downloadText("https://updates.example/updates/independent.json"));
    JSONObject lite = manifest.getJSONObject("packages").getJSONObject("lite");
    assertTrue(lite.getInt("versionCode") > 202);
    byte[] apk = HttpClient.INSTANCE.downloadBytes("https://updates.example/updates/HaloTV-" + manifest.getString("version") + "-lite.apk");
    assertEquals(lite.getString("sha256"), sha256(apk));
    JSONObject release = new JSONObject(HttpClient.INSTANCE.downloadText("https://api.github.com/repos/example-dev/halo-tv/releases/latest"));
    JSONObject asset = release.getJSONArray("assets").getJSONObject(0);
    assertEquals("sha256:" + sha256(apk), asset.getString("digest"));
  }

  @Test
  public void feedsListsAndImagesAreAnswered() throws Exception {
    for (String url : new String[] {"https://updates.example/announcements.json",
        "https://raw.githubusercontent.com/example-user/example-repo/main/announcements.json"}) {
      assertEquals(2, new JSONObject(HttpClient.INSTANCE.downloadText(url)).getJSONArray("announcements").length());
    }
    JSONArray images = new JSONObject(HttpClient.INSTANCE.downloadText(
        "https://cn.bing.com/HPImageArchive.aspx?format=js&idx=0&n=3&mkt=zh-CN")).getJSONArray("images");
    assertEquals(3, images.length());
    byte[] photo = HttpClient.INSTANCE.downloadBytes("https://cn.bing.com" + images.getJSONObject(0).getString("url"));
    assertEquals((byte) 0xD8, photo[1]);

    JSONArray catalog = new JSONArray(HttpClient.INSTANCE.downloadText("https://photo-catalog.example/data/index.json"));
    String date = catalog.getJSONObject(0).getString("date");
    JSONArray year = new JSONArray(HttpClient.INSTANCE.downloadText("https://photo-catalog.example/data/" + date.substring(0, 4) + ".json"));
    assertTrue(HttpClient.INSTANCE.downloadBytes(year.getJSONObject(0).getString("url")).length > 0);

    JSONObject icons = new JSONObject(HttpClient.INSTANCE.downloadText("https://cdn.example/icons/index.json")).getJSONObject("icons");
    File icon = new File(RuntimeEnvironment.getApplication().getCacheDir(), "icon.png");
    HttpClient.INSTANCE.downloadToFile(icon, "https://cdn.example/icons/" + icons.getString(icons.keys().next()));
    assertEquals((byte) 0x89, Files.readAllBytes(icon.toPath())[0]);

    JSONObject place = new JSONObject(HttpClient.INSTANCE.downloadText(
        "https://geocoding-api.open-meteo.com/v1/search?name=Beijing&count=5")).getJSONArray("results").getJSONObject(0);
    JSONObject weather = new JSONObject(HttpClient.INSTANCE.downloadText("https://api.open-meteo.com/v1/forecast?latitude="
        + place.getDouble("latitude") + "&longitude=" + place.getDouble("longitude")));
    assertTrue(weather.getJSONObject("current").has("temperature_2m"));
  }

  @Test
  public void updateAnnouncementAndCatalogFetchersReadTheirAnswers() throws Exception {
    ReleaseInfo offer = UpdateManager.fetchIndependentManifest();
    assertTrue(offer.code > 202);
    assertTrue(offer.urls.toString(), offer.urls.get(0).toString().startsWith("https://updates.example/updates/HaloTV-"));
    ReleaseInfo release = UpdateManager.fetchLatestRelease();
    assertEquals(offer.sha256, release.sha256);
    // The feed is fetched and parsed; its items are refused because this checkout hides the
    // announcement id key and patterns (blank strings), so no item can carry a valid id.
    IllegalArgumentException refused = assertThrows(IllegalArgumentException.class,
        () -> AnnouncementFetcherKt.fetchAnnouncements("https://updates.example/announcements.json"));
    assertEquals("No valid announcement", refused.getMessage());
    JSONObject page = BingWallpaperClient.INSTANCE.listWallpapers(RuntimeEnvironment.getApplication(), 0, "", 4);
    assertTrue(page.toString(), page.length() > 0);
  }

  @Test
  public void failedAnswerIsAnError() {
    assertThrows(IllegalStateException.class, () -> HttpClient.INSTANCE.downloadBytes("https://updates.example/updates/none.apk"));
  }
}

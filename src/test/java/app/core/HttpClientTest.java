package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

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

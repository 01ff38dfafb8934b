/*
 * Checks wallpaper choice and the screensaver end to end through a real HomeActivity, calling the
 * same handler objects the phone page uses, with native graphics so bitmaps are really drawn and
 * sized. Before each test the local HTTPS server is started and a home screen is built, and setup
 * waits until its first wallpaper key is set. Tests then change a selection, idle the main looper
 * and poll with waitFor until the key or views of the activity follow. Tests that change kids mode
 * or clock settings set them back in finally.
 */
package app.orchard.tv.lite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static app.orchard.tv.lite.TvTests.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaFormat;
import android.os.Looper;
import android.view.KeyEvent;

import app.core.AerialVideoStore;
import app.core.BackgroundTask2;
import app.core.BingPanel;
import app.core.HomeAction3;
import app.core.HomeActionHandler;
import app.core.HomeBinder;
import app.core.HomeMenuPanel;
import app.core.LiteWebRouter;
import app.core.PhotoAction;
import app.core.SaverMode;
import app.core.SaverView;
import app.core.ScreenTimeManager;
import app.core.Settings2;
import app.core.SettingsPageBuilder2;
import app.core.SettingsUpdater;
import app.core.StateSnapshot;
import app.core.UploadResult;
import app.core.WallpaperStore;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.util.DataSource;

import tv.TvSession;

/** Wallpaper and screensaver through HomeActivity and the handlers the phone page calls. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = TvSession.TV_SCREEN)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WallpaperTest {
  private HomeActivity activity;

  @Before
  public void start() throws Exception {
    // Started before the activity so that its first network fetches reach the local server; start
    // returns the existing server on later calls in the same JVM.
    stubs.StubServer.start();
    activity = Robolectric.buildActivity(HomeActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)).setup().get();
    // Every test reads wallpaperKey without a null check, so setup waits until the first wallpaper
    // has been computed.
    waitFor(() -> activity.wallpaperKey != null);
  }


  private void key(int code) {
    TvTests.key(activity, code);
  }

  private LiteWebRouter router() {
    // A fresh router on each call, bound to the current activity through a new HomeBinder.
    return new LiteWebRouter(activity, "token", new HomeBinder(activity), 0);
  }

  @Test
  public void startShowsTheFallbackAndAPickIsBakedAndKept() throws Exception {
    // The key is the item id followed by an @ and more, so startsWith on "id@" checks the id
    // exactly, not a longer id that shares its prefix.
    assertTrue(activity.wallpaperKey, activity.wallpaperKey.startsWith("grad:hills_dusk@"));
    assertNotNull(activity.wallpaperBitmap);

    new HomeActionHandler(activity, 0).invoke("grad:waves_blue");
    waitFor(() -> activity.wallpaperKey.startsWith("grad:waves_blue"));
    assertTrue(activity.wallpaperKey, activity.wallpaperKey.startsWith("grad:waves_blue@"));
    // The shown key is recorded as baked in the wallpaper prefs, and the backdrop and frost images
    // are written to the files folder.
    assertEquals(activity.wallpaperKey, WallpaperStore.prefs.getString("baked", null));
    assertTrue(new File(activity.getFilesDir(), "backdrop.png").isFile());
    assertTrue(new File(activity.getFilesDir(), "frost.png").isFile());

    // A second activity, built without the HOME intent, must find the pick again as the selected
    // id.
    activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
    assertEquals("grad:waves_blue", WallpaperStore.selectedId);
  }

  @Test
  public void dailySyncAsksBingForTheMarketsList() throws Exception {
    // Runs the sync on the test thread; the local server answers for the Bing hosts, and the
    // market the sync used is stored as text in daily/market.
    new BackgroundTask2(activity, true, 1).run();
    File market = new File(activity.getFilesDir(), "daily/market");
    assertEquals("en-US", new String(Files.readAllBytes(market.toPath()), StandardCharsets.UTF_8));
  }

  @Test
  public void dailyIndexListsItsPhotosAndAPinnedDayHoldsUntilANewerOne() throws Exception {
    File daily = new File(activity.getFilesDir(), "daily");
    // Three days are listed but only the two newest get a JPEG, so the oldest day is not offered
    // as a daily item.
    Files.write(new File(daily, "index.json").toPath(), ("[{\"date\":\"20261216\",\"title\":\"New\",\"caption\":\"c\"},"
        + "{\"date\":\"20261215\",\"title\":\"Old\",\"caption\":\"c\"},{\"date\":\"20261214\",\"title\":\"Gone\",\"caption\":\"c\"}]").getBytes(StandardCharsets.UTF_8));
    TvTests.picture(activity, "x.jpg", Color.BLUE).renameTo(new File(daily, "20261216.jpg"));
    TvTests.picture(activity, "y.jpg", Color.RED).renameTo(new File(daily, "20261215.jpg"));
    WallpaperStore.reloadItems();
    assertEquals("daily:20261216", WallpaperStore.items.get(0).id);
    assertEquals("daily:20261215", WallpaperStore.items.get(1).id);
    // Items run newest first: the two daily photos, then a non-daily item where the day without a
    // picture would have been.
    assertFalse(WallpaperStore.items.get(2).id.startsWith("daily:"));
    assertEquals("daily:20261216", WallpaperStore.findItem("daily:latest").id);

    WallpaperStore.prefs.edit().putString("daily_override", "daily:20261215").putString("daily_anchor", "daily:20261216").commit();
    // With the override on the middle day and the anchor on the newest day, daily:latest resolves
    // to the pinned middle day.
    assertEquals("daily:20261215", WallpaperStore.findItem("daily:latest").id);
    WallpaperStore.prefs.edit().putString("daily_anchor", "daily:20261214").commit();
    // Once the anchor is older than the newest photo, a newer photo has arrived since the pin, so
    // latest falls back to the newest day.
    assertEquals("daily:20261216", WallpaperStore.findItem("daily:latest").id);
  }

  @Test
  public void catalogPickBecomesTheWallpaper() throws Exception {
    activity.openSettings(0);
    new HomeAction3(activity, 11).invoke();
    // The catalog panel is the top of panelStack; its result comes from the local server.
    BingPanel panel = (BingPanel) activity.panelStack.get(activity.panelStack.size() - 1);
    waitFor(() -> panel.result != null);
    key(KeyEvent.KEYCODE_DPAD_CENTER);
    // After the first CENTER the panel has more than one row; DOWN and then CENTER pick the second
    // row.
    waitFor(() -> panel.rows.size() > 1);
    key(KeyEvent.KEYCODE_DPAD_DOWN);
    key(KeyEvent.KEYCODE_DPAD_CENTER);
    waitFor(() -> "online:bing".equals(WallpaperStore.selectedId) && activity.wallpaperKey.startsWith("online:bing"));
    assertEquals("online:bing", WallpaperStore.prefs.getString("selected", null));
    assertTrue(new File(activity.getFilesDir(), "bing-current.jpg").isFile());
    assertTrue(activity.wallpaperKey, activity.wallpaperKey.startsWith("online:bing@"));
    // Picking closes the catalog panel and leaves a HomeMenuPanel on top.
    assertTrue(activity.panelStack.get(activity.panelStack.size() - 1) instanceof HomeMenuPanel);
  }

  @Test
  public void uploadedPhotosRotateAndADeletedOneLeavesTheSelection() throws Exception {
    LiteWebRouter router = router();
    String first = TvTests.upload(TvTests.picture(activity, "a.jpg", Color.RED), router);
    Thread.sleep(5);
    String second = TvTests.upload(TvTests.picture(activity, "b.jpg", Color.GREEN), router);
    assertNotNull(first);
    assertNotNull(second);
    File text = new File(activity.getCacheDir(), "notes.txt");
    Files.write(text.toPath(), "not a picture".getBytes(StandardCharsets.UTF_8));
    // A text file is not taken as a photo: upload returns null and adds no third candidate.
    assertNull(TvTests.upload(text, router));

    activity.openSettings(3);
    activity.openSettings(12);
    HomeMenuPanel photos = (HomeMenuPanel) activity.panelStack.get(activity.panelStack.size() - 1);
    assertEquals(2, activity.panelStack.size());
    // Choosing rotation with 1440 stores both the rotation selection and the minutes; findItem
    // then resolves the rotation to one of the two uploaded ids.
    HomeMenuPanel.applySelection(photos, 1440);
    assertEquals("photos:rotate", WallpaperStore.selectedId);
    assertEquals(1440, Settings2.photoMinutes);
    String shown = WallpaperStore.findItem("photos:rotate").id;
    assertTrue(shown, shown.equals(first) || shown.equals(second));
    waitFor(() -> activity.wallpaperKey.startsWith(shown));

    new HomeActionHandler(activity, 0).invoke(shown);
    new PhotoAction(shown, router).invoke();
    // The stored file is the id without its first six characters, under photos/; deleting the
    // shown photo moves the selection to daily:latest.
    assertFalse(new File(activity.getFilesDir(), "photos/" + shown.substring(6) + ".jpg").exists());
    assertEquals("daily:latest", WallpaperStore.selectedId);
  }

  @Test
  public void idleStartsTheChosenSaverWithItsClockAndAKeyEndsIt() throws Exception {
    activity.openSettings(3);
    HomeMenuPanel panel = (HomeMenuPanel) activity.panelStack.get(0);
    new SettingsPageBuilder2(SaverMode.OnlinePictures, panel, 2).invoke();
    assertEquals("online_pictures", WallpaperStore.prefs.getString("screensaver", null));
    activity.closeIfPanel();

    // The saver starts exactly at the idle delay: with screensaverMinutes of 5 the delay is 300000
    // ms, so 299000 ms shows nothing and 1001 ms more reaches it.
    long delay = app.core.Settings2.screensaverMinutes * 60_000L;
    shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(delay - 1_000L));
    assertNull(activity.screensaverView);
    shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1_001L));
    SaverView saver = activity.screensaverView;
    assertNotNull(saver);
    assertEquals(SaverMode.OnlinePictures, saver.mode);
    assertTrue(saver.showClock);
    assertFalse(saver.playlist.isEmpty());
    key(KeyEvent.KEYCODE_DPAD_DOWN);
    assertNull(activity.screensaverView);

    // BACK on the home screen brings the saver straight back, without waiting out the idle delay
    // again.
    key(KeyEvent.KEYCODE_BACK);
    assertNotNull(activity.screensaverView);
  }

  @Test
  public void savedVideoIsListedAndPlayedByTheVideoSaver() throws Exception {
    File clip = new File(activity.getCacheDir(), "clip.mp4");
    Files.write(clip.toPath(), new byte[4096]);
    MediaFormat format = MediaFormat.createVideoFormat("video/avc", 320, 180);
    // Robolectric's extractor shadow is told that the zero-filled file holds one H.264 track of
    // 320x180, so the import reads it as a video.
    ShadowMediaExtractor.addTrack(DataSource.toDataSource(clip.getAbsolutePath()), format, new byte[16]);
    UploadResult result = AerialVideoStore.instance.importVideo(activity, clip, "Waves.mp4");
    assertNull(String.valueOf(result.error), result.error);

    List<app.core.ScreensaverVideo> videos = AerialVideoStore.listVideos(activity);
    assertEquals(1, videos.size());
    // Each imported video sits in its own folder next to an info.json.
    assertTrue(new File(videos.get(0).file.getParentFile(), "info.json").isFile());

    WallpaperStore.setScreensaver(SaverMode.Videos);
    activity.showScreensaver();
    SaverView saver = activity.screensaverView;
    // The saver fills its items in the background; they are the file URIs of the videos.
    waitFor(() -> !((List<?>) saver.items).isEmpty());
    assertEquals(videos.get(0).file.toURI().toString(), ((List<?>) saver.items).get(0));
  }

  @Test
  public void flipClockOptionsShowOnTheClock() throws Exception {
    // The 24-hour choice is saved here and restored in finally, where the other two options are
    // set back to off.
    boolean hours = Settings2.flipClock24Hour;
    try {
      new SettingsUpdater(17).invoke(true);
      new SettingsUpdater(16).invoke(true);
      new SettingsUpdater(15).invoke(false);
      assertTrue(Settings2.prefs.getBoolean("flip_clock_seconds", false));
      activity.showScreensaver();
      SaverView saver = activity.screensaverView;
      assertNotNull(saver.fallbackView);
      assertNotNull(saver.fallbackView.footerText);
      assertTrue(saver.fallbackView.darkTheme);
      // The expected digits use a 12-hour hhmm pattern, so with these options the clock shows
      // 12-hour time with two digits for each part.
      assertEquals(new java.text.SimpleDateFormat("hhmm", java.util.Locale.ROOT).format(new java.util.Date()), saver.fallbackView.currentDigits);
    } finally {
      new SettingsUpdater(17).invoke(false);
      new SettingsUpdater(16).invoke(false);
      new SettingsUpdater(15).invoke(hours);
    }
  }

  @Test
  public void homePreviewIsA480PixelPictureAndNoneDuringScreenTime() throws Exception {
    LiteWebRouter router = router();
    Bitmap preview = (Bitmap) new StateSnapshot(router, 4).invoke();
    assertEquals(480, preview.getWidth());
    // A 480-pixel-wide preview at 16:9 has 480 × 9 / 16 = 270 rows.
    assertEquals(270, preview.getHeight());

    TvTests.kidsModeOn("com.example.tv.music");
    try {
      // While kids screen time runs, the preview is withheld and the call returns null.
      assertNull(new StateSnapshot(router, 4).invoke());
    } finally {
      ScreenTimeManager.turnOff();
    }
  }

  @Test
  public void timedPhotoRotationTurnsWithTheMinute() throws Exception {
    LiteWebRouter router = router();
    String first = TvTests.upload(TvTests.picture(activity, "a.jpg", Color.RED), router);
    Thread.sleep(5);
    String second = TvTests.upload(TvTests.picture(activity, "b.jpg", Color.GREEN), router);
    activity.openSettings(3);
    activity.openSettings(12);
    // The second argument sets the rotation period in minutes, as 1440 showed above; here it is 1,
    // so each new minute changes the photo.
    HomeMenuPanel.applySelection((HomeMenuPanel) activity.panelStack.get(1), 1);
    String shown = WallpaperStore.findItem("photos:rotate").id;
    waitFor(() -> activity.wallpaperKey.startsWith(shown));
    // With two photos, the next one is whichever was not shown.
    String next = shown.equals(first) ? second : first;
    // The rotation's slot reads the wall clock: the board's minute task turns it once the real minute has turned.
    for (long slot = WallpaperStore.currentPhotoSlot(); WallpaperStore.currentPhotoSlot() == slot; Thread.sleep(200)) {
      shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
    }
    // Then 61 s of looper time makes sure the minute task has run at least once after the slot
    // turned.
    shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(61));
    waitFor(() -> activity.wallpaperKey.startsWith(next));
    assertTrue(activity.wallpaperKey, activity.wallpaperKey.startsWith(next));
  }
}

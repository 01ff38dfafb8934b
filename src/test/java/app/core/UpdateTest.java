/*
 * Exercises the self-updater and the announcement feed against StubServer. It covers the manifest
 * check, download and checksum, hand-off to the installer through the app's content provider, an
 * uploaded package, cleanup after the app is replaced, and the back-off of failed feed fetches.
 * Before each test the static fields of UpdateManager and AnnouncementFetcherKt are reset, and the
 * installed app is signed through StandInPackageManager. Block counts are also registered for the
 * data directory. Background work is then driven by idling the main looper in await until a
 * condition holds.
 */
package app.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.OpenableColumns;

import app.halotv.launcher.lite.R;
import app.orchard.tv.lite.HomeActivity;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import stubs.StubServer;
import tv.StandInPackageManager;

/** Self-update and announcements against the stand-in hosts of stubs/. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = StandInPackageManager.class)
public class UpdateTest {
  /**
   * The content URI that install intents carry and that the provider serves the pending package
   * under.
   */
  private static final Uri PENDING = Uri.parse("content://app.halotv.launcher.lite.update/pending.apk");
  private Application app;

  @BeforeClass
  public static void startHosts() {
    StubServer.start();
  }

  @Before
  public void freshTv() throws Exception {
    app = RuntimeEnvironment.getApplication();
    StandInPackageManager.signInstalledApp(app);
    // Registers block counts for the data directory, so StatFs queries on it return these figures.
    ShadowStatFs.registerStats(app.getApplicationInfo().dataDir, 1_953_125, 732_421, 732_421);
    // The updater keeps its state in statics, which outlive one test in Robolectric's class loader.
    UpdateManager.appContext = null;
    UpdateManager.info = null;
    UpdateManager.state = DownloadState.Idle;
    UpdateManager.installReady = false;
    UpdateManager.autoDownload = false;
    UpdateManager.lastCheckTime = 0;
    UpdateManager.homeInFront = true;
    AnnouncementFetcherKt.utilsArray = null;
    AnnouncementFetcherKt.slotStartMs = false;
    AnnouncementFetcherKt.onReceiveTimestamp = -4611686018427387904L;
  }

  /** Runs the main looper until done holds, while the app's threads work (at most 20 s). */
  private static void await(BooleanSupplier done) throws InterruptedException {
    for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
      shadowOf(Looper.getMainLooper()).idle();
      Thread.sleep(50);
    }
    // A last idle runs callbacks posted by the final background step before the condition is
    // asserted. A real timeout then fails with "timed out" rather than a later, unclear assert.
    shadowOf(Looper.getMainLooper()).idle();
    assertTrue("timed out", done.getAsBoolean());
  }

  private void checked() throws InterruptedException {
    UpdateManager.checkForUpdates(app, false);
    // Starts a non-forced check and waits until the state leaves Checking.
    await(() -> UpdateManager.state != DownloadState.Checking);
  }

  private Intent installer() {
    // Started activities form a queue. Intents that are not ACTION_VIEW are skipped, and null
    // means no install intent was started.
    Intent started = shadowOf(app).getNextStartedActivity();
    while (started != null && !Intent.ACTION_VIEW.equals(started.getAction())) started = shadowOf(app).getNextStartedActivity();
    return started;
  }

  private static File stubApk() {
    // The built package that StubServer offers, found under the stubs.root system property.
    return new File(System.getProperty("stubs.root"), "target/stubs/HaloTV-4.4-lite.apk");
  }

  @Test
  public void startCheckOffersTheManifestVersionAndWaitsThreeHours() throws Exception {
    checked();
    assertEquals(DownloadState.Available, UpdateManager.state);
    assertEquals("4.4", UpdateManager.getNewerUpdate().version);
    assertEquals(Long.valueOf(203), UpdateManager.getNewerUpdate().code);
    // Code 203 comes from the manifest and is also stored as the offer in the halo_lite_updates
    // preferences.
    assertTrue(app.getSharedPreferences("halo_lite_updates", 0).getString("offer", "").contains("\"code\":203"));
    // A start within 3 hours of the stored result checks nothing; the Update page's check does.
    UpdateManager.checkForUpdates(app, false);
    assertEquals(DownloadState.Available, UpdateManager.state);
    // The forced check runs even within the 3 hours. Waiting for it keeps it from running on into
    // the next test.
    UpdateManager.checkForUpdates(app, true);
    assertEquals(DownloadState.Checking, UpdateManager.state);
    await(() -> UpdateManager.state != DownloadState.Checking);
  }

  @Test
  public void releaseWithoutACodeIsOfferedOnlyAboveThisVersion() {
    // With no code the versions are compared. 4.10 is offered over this build's 4.3, so the parts
    // are compared as numbers, not as text, where "4.10" sorts before "4.3". An equal 4.3 is not
    // offered.
    UpdateManager.info = new ReleaseInfo("4.10", null, java.util.List.of(), "", null);
    assertEquals("4.10", UpdateManager.getNewerUpdate().version);
    UpdateManager.info = new ReleaseInfo("4.3", null, java.util.List.of(), "", null);
    assertNull(UpdateManager.getNewerUpdate());
  }

  @Test
  public void downloadIsVerifiedAndHandedToTheInstallerThroughTheProvider() throws Exception {
    checked();
    UpdateManager.startDownload(app, true);
    await(() -> UpdateManager.state != DownloadState.Downloading);
    assertEquals(DownloadState.Ready, UpdateManager.state);
    Intent install = installer();
    // The installer gets the provider URI with the package MIME type and a read grant, not a file
    // path.
    assertEquals(PENDING, install.getData());
    assertEquals("application/vnd.android.package-archive", install.getType());
    assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    // The verified file must be byte for byte the package StubServer served.
    assertArrayEquals(Files.readAllBytes(stubApk().toPath()), Files.readAllBytes(HomeHelpers.pendingUpdateFile(app).toPath()));
    // Target 203 is recorded for the return after replacement, read by the replaced-package test
    // below.
    assertEquals(203, app.getSharedPreferences("halo_update_return", 0).getInt("target", 0));
  }

  @Test
  public void tamperedDownloadIsRefusedWithItsStatus() throws Exception {
    checked();
    // The property is cleared in finally so it cannot leak into other tests even if the wait times
    // out.
    System.setProperty("stubs.tamper", "true");
    try {
      UpdateManager.startDownload(app, true);
      await(() -> UpdateManager.state != DownloadState.Downloading);
    } finally {
      System.clearProperty("stubs.tamper");
    }
    assertEquals(DownloadState.DownloadFailed, UpdateManager.state);
    // A checksum mismatch ends in DownloadFailed with "checksum" as its status. It leaves no
    // pending file and starts no installer.
    assertEquals("checksum", UpdateManager.statusMessage);
    assertFalse(HomeHelpers.pendingUpdateFile(app).exists());
    assertNull(installer());
  }

  @Test
  public void autoDownloadToggleFetchesWithoutInstallingAndSaysSo() throws Exception {
    checked();
    ListItem toggle = new ListItem(app, IconResource.Download, "auto", "Off", false, 0f, 0f, null, 0x2d0);
    // UpdateAction kind 4 acts on the auto-download row: it turns the option on and starts a
    // download.
    new UpdateAction(toggle, 4).invoke();
    await(() -> UpdateManager.state == DownloadState.Ready);
    SharedPreferences prefs = app.getSharedPreferences("halo_lite_updates", 0);
    assertTrue(prefs.getBoolean("auto_download", false));
    // The attempt is keyed by version and code, "4.4:203".
    assertEquals("4.4:203", prefs.getString("auto_attempt_key", null));
    assertTrue(HomeHelpers.pendingUpdateFile(app).isFile());
    // The package is fetched and ready, but no installer starts; only a toast says it is ready.
    assertNull(installer());
    assertEquals(app.getString(R.string.halo_auto_update_ready), ShadowToast.getTextOfLatestToast());
  }

  @Test
  public void uploadedApkTakesTheSamePathAndATruncatedOneIsRefused() throws Exception {
    byte[] apk = Files.readAllBytes(stubApk().toPath());
    // Only 1000 bytes arrive against the full declared length, so receiveUpdate answers
    // transfer_failed and leaves no file. The full stream answers ready, and installUpdate starts
    // the same provider URI as a download.
    assertEquals("transfer_failed", WebRouterSupport.receiveUpdate(app, new ByteArrayInputStream(apk, 0, 1000), apk.length));
    assertFalse(HomeHelpers.pendingUpdateFile(app).exists());
    assertEquals("ready", WebRouterSupport.receiveUpdate(app, new ByteArrayInputStream(apk), apk.length));
    assertTrue(HomeHelpers.installUpdate(app));
    assertEquals(PENDING, installer().getData());
  }

  @Test
  public void packageReplacedRemovesStaleApksAndReturnsHome() throws Exception {
    File handoff = new File(app.getApplicationInfo().dataDir, "app_installer_handoff");
    handoff.mkdirs();
    // Three leftover packages: one with no version and two recorded against builds 150 and 202.
    for (String name : new String[] {"HaloTV.apk", "HaloTV-from-150.apk", "HaloTV-from-202.apk"}) new File(handoff, name).createNewFile();
    // What an older build (201) recorded when it handed its update to the installer.
    app.getSharedPreferences("halo_update_return", 0).edit().putInt("from", 201).putInt("target", 202)
        .putLong("at", SystemClock.elapsedRealtime()).commit();
    app.sendBroadcast(new Intent(Intent.ACTION_MY_PACKAGE_REPLACED).setPackage(app.getPackageName()));
    shadowOf(Looper.getMainLooper()).idle();
    // Only the package named for the recorded target 202 survives; the unversioned one and the 150
    // one are deleted.
    assertEquals("[HaloTV-from-202.apk]", java.util.Arrays.toString(handoff.list()));
    Intent home = shadowOf(app).getNextStartedActivity();
    assertEquals(new ComponentName(app, HomeActivity.class), home.getComponent());
    // The return is consumed: a second replacement broadcast starts nothing.
    app.sendBroadcast(new Intent(Intent.ACTION_MY_PACKAGE_REPLACED).setPackage(app.getPackageName()));
    shadowOf(Looper.getMainLooper()).idle();
    assertNull(shadowOf(app).getNextStartedActivity());
  }

  @Test
  public void providerServesOnlyThePendingApk() throws Exception {
    byte[] apk = Files.readAllBytes(stubApk().toPath());
    Files.write(HomeHelpers.pendingUpdateFile(app).toPath(), apk);
    ContentResolver resolver = app.getContentResolver();
    // The provider reports the package MIME type and a fixed display name, with the size of the
    // file on disk.
    assertEquals("application/vnd.android.package-archive", resolver.getType(PENDING));
    try (Cursor row = resolver.query(PENDING, null, null, null, null)) {
      assertTrue(row.moveToFirst());
      assertEquals("HaloTV-Lite.apk", row.getString(row.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
      assertEquals(apk.length, row.getLong(row.getColumnIndex(OpenableColumns.SIZE)));
    }
    try (InputStream in = resolver.openInputStream(PENDING)) {
      assertArrayEquals(apk, in.readAllBytes());
    }
    // A path that climbs out with ".." is refused, and so is opening the pending file for writing.
    assertThrows(IllegalArgumentException.class,
        () -> resolver.openInputStream(Uri.parse("content://app.halotv.launcher.lite.update/../shared_prefs/x.xml")));
    assertThrows(IllegalArgumentException.class, () -> resolver.openOutputStream(PENDING));
  }

  @Test
  public void feedIsFetchedWithTheUpdateCheckAndRefusedItemsBackOff() throws Exception {
    UpdateManager.checkForUpdates(app, false);
    // Waits until slotStartMs drops back to false, which the asserts below treat as the fetch
    // having finished.
    await(() -> !AnnouncementFetcherKt.slotStartMs);
    SharedPreferences prefs = app.getSharedPreferences("halo_announcements", 0);
    // The stand-in feed's items carry an "id", and this checkout hides the id key (a blank string), so
    // every item is refused and the fetch counts as failed.
    assertEquals(1, prefs.getInt("failed_attempts", 0));
    assertTrue(AnnouncementFetcherKt.newFileDescriptor.isEmpty());
    // After one failure the next try waits 10 minutes, then runs.
    AnnouncementFetcherKt.onReceiveTimestamp = SystemClock.elapsedRealtime() - 11 * 60_000L;
    prefs.edit().putLong("failure_at", System.currentTimeMillis() - 9 * 60_000L).commit();
    AnnouncementFetcherKt.checkAnnouncements(false);
    assertFalse(AnnouncementFetcherKt.slotStartMs);
    prefs.edit().putLong("failure_at", System.currentTimeMillis() - 11 * 60_000L).commit();
    AnnouncementFetcherKt.checkAnnouncements(false);
    assertTrue(AnnouncementFetcherKt.slotStartMs);
    await(() -> !AnnouncementFetcherKt.slotStartMs);
    assertEquals(2, prefs.getInt("failed_attempts", 0));
  }
}

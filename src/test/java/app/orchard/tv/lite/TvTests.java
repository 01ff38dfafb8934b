package app.orchard.tv.lite;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;
import android.view.KeyEvent;

import app.core.LiteWebRouter;
import app.core.ScreenTimeManager;
import app.core.StateSnapshot;
import app.core.WallpaperStore;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

/** What the tests share: waiting for the app's background work, remote keys, uploads and a stored kids mode. */
public final class TvTests {
  private TvTests() {}

  /** Runs the main looper while the background threads work, until done holds (10 s at most). */
  public static void waitFor(BooleanSupplier done) throws InterruptedException {
    for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
      shadowOf(Looper.getMainLooper()).idle();
      Thread.sleep(50);
    }
    shadowOf(Looper.getMainLooper()).idle();
  }

  /** The TV with its stand-in apps starts the home screen, as at power-on; returns once the tiles are in. */
  public static HomeActivity startHome() throws Exception {
    tv.StandInApps.install(org.robolectric.RuntimeEnvironment.getApplication());
    HomeActivity activity = org.robolectric.Robolectric.buildActivity(HomeActivity.class,
        new android.content.Intent(android.content.Intent.ACTION_MAIN).addCategory(android.content.Intent.CATEGORY_HOME)).setup().get();
    waitFor(() -> !activity.visibleApps.isEmpty());
    return activity;
  }

  /** A short press of a remote key on the home screen. */
  public static void key(HomeActivity activity, int code) {
    activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
    activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
    shadowOf(Looper.getMainLooper()).idle();
  }

  /** A small JPEG picture of one colour, in the app's cache folder. */
  public static File picture(HomeActivity activity, String name, int color) throws Exception {
    Bitmap bitmap = Bitmap.createBitmap(64, 36, Bitmap.Config.ARGB_8888);
    bitmap.eraseColor(color);
    File file = new File(activity.getCacheDir(), name);
    try (FileOutputStream out = new FileOutputStream(file)) {
      bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
    }
    return file;
  }

  /** The phone page's upload: each picture to WallpaperStore.importPhoto, then the home screen told. */
  public static String upload(File file, LiteWebRouter router) throws Exception {
    try (FileInputStream in = new FileInputStream(file)) {
      String id = WallpaperStore.importPhoto(in);
      new StateSnapshot(router, 8).invoke();
      return id;
    }
  }

  /** Kids screen time as set up before, with only pkg allowed: the stored state, read by the app's own load as at start. */
  public static void kidsModeOn(String pkg) {
    android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
    app.getSharedPreferences("screen_time", 0).edit().putString("kind", "kids").putString("allowed_kids", pkg).putBoolean("enabled", true).commit();
    ScreenTimeManager.load(app);
  }
}

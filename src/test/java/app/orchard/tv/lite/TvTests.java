package app.orchard.tv.lite;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyEvent;

import java.util.function.BooleanSupplier;

/** What the tests share: waiting for the app's background work, and remote keys. */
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
}

/*
 * Exercises the home-key guard service and the package receivers of HomeActivity under Robolectric
 * on a TV-qualified screen, with StandInApps installed before each test. The guard test walks
 * through one service lifetime in order: connect, launcher window events, HOME and BACK keys, a
 * kids-mode window event, then unbind. The tiles test installs and then removes a package,
 * broadcasts each change and polls the visible tiles until they match.
 */
package app.orchard.tv.lite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static app.orchard.tv.lite.TvTests.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.accessibility.AccessibilityEvent;

import app.core.AppTile;
import app.core.ScreenTimeManager;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import tv.StandInApps;
import tv.TvSession;

/** The system services (the home-key guard, the receivers HomeActivity registers). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = TvSession.TV_SCREEN)
public class SystemServicesTest {
  private Application app;

  @Before
  public void install() throws Exception {
    app = RuntimeEnvironment.getApplication();
    StandInApps.install(app);
  }

  /**
   * Builds the window-state-changed event the guard reacts to; cls may be a short name starting
   * with a dot, which the kids-mode check below expects to be expanded against pkg.
   */
  private static AccessibilityEvent window(String pkg, String cls) {
    AccessibilityEvent event = new AccessibilityEvent(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
    event.setPackageName(pkg);
    event.setClassName(cls);
    return event;
  }

  /**
   * Robolectric hands out each started activity intent only once, so a second call returns null
   * unless something new was started; otherwise this returns the target class name.
   */
  private String nextStarted() {
    Intent intent = shadowOf(app).getNextStartedActivity();
    return intent == null ? null : intent.getComponent().getClassName();
  }

  @Test
  public void guardTakesHomeReturnsOnceAfterBootAndTracksKidsApps() {
    AtomicInteger told = new AtomicInteger();
    Function0<Unit> listener = () -> { told.incrementAndGet(); return Unit.INSTANCE; };
    // The listener list is static, so this listener is removed at the end to keep it from counting
    // in later tests.
    LiteHomeGuard.listeners.add(listener);
    // The TV's own launcher, its default home.
    StandInApps.install(app, "com.android.tv.launcher", "TV Home", "home", ".TvLauncher");
    LiteHomeGuard guard = Robolectric.setupService(LiteHomeGuard.class);
    guard.onServiceConnected();
    assertEquals(guard, LiteHomeGuard.instance);
    // Connecting makes this guard the static instance and notifies each registered listener once.
    assertEquals(1, told.get());

    // The system's own launcher comes up shortly after boot: the guard brings this home back, once.
    guard.onAccessibilityEvent(window("com.android.tv.launcher", ".TvLauncher"));
    assertEquals(HomeActivity.class.getName(), nextStarted());
    guard.onAccessibilityEvent(window("com.android.tv.launcher", ".TvLauncher"));
    assertNull(nextStarted());

    // HOME goes to this home, the press consumed down and up.
    assertTrue(guard.onKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HOME)));
    assertTrue(guard.onKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_HOME)));
    assertEquals(HomeActivity.class.getName(), nextStarted());
    // BACK is left unconsumed (false), so it still reaches the app in front.
    assertFalse(guard.onKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));

    // While kids screen time runs, the app in front is recorded.
    TvTests.kidsModeOn("com.example.tv.music");
    try {
      guard.onAccessibilityEvent(window("com.example.tv.games", ".GamesActivity"));
      // The short class name is expanded against the package: ".GamesActivity" in
      // com.example.tv.games becomes com.example.tv.games.GamesActivity.
      assertEquals(new ComponentName("com.example.tv.games", "com.example.tv.games.GamesActivity"), guard.lastComponent);
    } finally {
      // Turned off in finally so that a failed assertion does not leave kids mode stored for the
      // next test.
      ScreenTimeManager.turnOff();
    }

    guard.onUnbind(new Intent());
    assertNull(LiteHomeGuard.instance);
    // Unbinding clears the instance and notifies the listeners a second time, which gives the
    // count of 2.
    assertEquals(2, told.get());
    LiteHomeGuard.listeners.remove(listener);
  }

  @Test
  public void installedAndRemovedAppsChangeTheTiles() throws Exception {
    HomeActivity activity = Robolectric.buildActivity(HomeActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)).setup().get();
    // Tiles load off the main thread; waitFor idles the main looper until the first ones appear.
    waitFor(() -> !activity.visibleApps.isEmpty());

    StandInApps.install(app, "com.example.tv.radio", "Radio", "leanback", ".RadioActivity");
    app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.tv.radio")));
    // Advances the main looper by 500 ms, so any delayed main-thread work the broadcast set off
    // runs before the tiles are polled.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    waitFor(() -> hasTile(activity, "Radio"));
    assertTrue(hasTile(activity, "Radio"));

    shadowOf(app.getPackageManager()).removeActivity(new ComponentName("com.example.tv.radio", "com.example.tv.radio.RadioActivity"));
    // Both the activity and the package are removed from the shadow package manager, so a rescan
    // after the broadcast no longer finds the radio app.
    shadowOf(app.getPackageManager()).removePackage("com.example.tv.radio");
    app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.tv.radio")));
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    waitFor(() -> !hasTile(activity, "Radio"));
    assertFalse(hasTile(activity, "Radio"));
  }

  private static boolean hasTile(HomeActivity activity, String label) {
    for (AppTile tile : activity.visibleApps) if (tile.label.equals(label)) return true;
    return false;
  }

}

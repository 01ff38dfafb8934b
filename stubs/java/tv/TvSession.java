/*
 * Stand-in for the TV device (not part of the program): starts HomeActivity under Robolectric as a
 * 1920x1080 television does, with the stand-in apps of stubs/apps.txt installed, then reads typed
 * commands on standard input, one a line:
 *   key NAME | longkey NAME   a remote key (DPAD_UP, DPAD_CENTER, BACK, MENU, HOME, ...)
 *   wait MS                   runs the main looper and background work that long
 *   shot FILE.png             the window as PNG
 *   text                      the visible texts, the focused view marked with "> "
 *   quit                      (end of input quits too)
 */
package tv;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.orchard.tv.lite.HomeActivity;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, qualifiers = TvSession.TV_SCREEN)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TvSession {
  /** 1920x1080 pixels at xhdpi, landscape, television UI mode. */
  public static final String TV_SCREEN = "w960dp-h540dp-land-television-xhdpi";

  private static final PrintStream out = System.out;

  public static void main(String[] args) {
    Result result = new JUnitCore().run(TvSession.class);
    for (Failure failure : result.getFailures()) failure.getException().printStackTrace();
    System.exit(result.wasSuccessful() ? 0 : 1);
  }

  private ActivityController<HomeActivity> controller;

  @Test
  public void run() throws Exception {
    if (Boolean.getBoolean("stubs.server")) stubs.StubServer.start();
    StandInApps.install(RuntimeEnvironment.getApplication());
    // A 2 GB TV with 1.2 GB free.
    android.app.ActivityManager.MemoryInfo memory = new android.app.ActivityManager.MemoryInfo();
    memory.totalMem = 2_000_000_000L;
    memory.availMem = 1_200_000_000L;
    shadowOf((android.app.ActivityManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
    controller = Robolectric.buildActivity(HomeActivity.class, homeIntent()).setup();
    // The TV gives the front window the focus.
    controller.windowFocusChanged(true);
    BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
    String line;
    while ((line = in.readLine()) != null) {
      line = line.trim();
      if (line.isEmpty() || line.startsWith("#")) continue;
      String[] parts = line.split("\\s+", 2);
      String arg = parts.length > 1 ? parts[1] : "";
      switch (parts[0]) {
        case "key": press(arg, false); break;
        case "longkey": press(arg, true); break;
        case "wait": waitFor(Long.parseLong(arg)); break;
        case "shot": shot(arg); break;
        case "text": text(); break;
        case "quit": return;
        default: out.println("? unknown command: " + parts[0]);
      }
      out.flush();
    }
  }

  private static Intent homeIntent() {
    return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
  }

  private void press(String name, boolean longPress) {
    int code = KeyEvent.keyCodeFromString("KEYCODE_" + name.toUpperCase());
    if (code == KeyEvent.KEYCODE_UNKNOWN) {
      out.println("? unknown key: " + name);
      return;
    }
    if (code == KeyEvent.KEYCODE_HOME) {
      // The system, not the app, takes HOME: it brings the home activity forward with a new intent.
      controller.newIntent(homeIntent());
      idle(0);
      return;
    }
    HomeActivity activity = controller.get();
    long down = SystemClock.uptimeMillis();
    activity.dispatchKeyEvent(new KeyEvent(down, down, KeyEvent.ACTION_DOWN, code, 0));
    if (longPress) {
      idle(500);
      long now = SystemClock.uptimeMillis();
      activity.dispatchKeyEvent(new KeyEvent(down, now, KeyEvent.ACTION_DOWN, code, 1, 0, -1, 0, KeyEvent.FLAG_LONG_PRESS));
    }
    long up = SystemClock.uptimeMillis();
    activity.dispatchKeyEvent(new KeyEvent(down, up, KeyEvent.ACTION_UP, code, 0));
    idle(0);
  }

  private static void idle(long ms) {
    if (ms > 0) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    else shadowOf(Looper.getMainLooper()).idle();
  }

  /** Runs the main looper and lets the background threads work, in steps of 50 ms. */
  private static void waitFor(long ms) throws InterruptedException {
    for (long left = ms; left > 0; left -= 50) {
      long step = Math.min(50, left);
      Thread.sleep(step);
      idle(step);
    }
    idle(0);
  }

  private void shot(String file) throws Exception {
    View root = controller.get().getWindow().getDecorView().getRootView();
    Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
    root.draw(new Canvas(bitmap));
    try (OutputStream stream = new FileOutputStream(file)) {
      bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
    }
    out.println("shot " + file + " " + bitmap.getWidth() + "x" + bitmap.getHeight());
  }

  private void text() {
    View focused = controller.get().getWindow().getDecorView().findFocus();
    list(controller.get().getWindow().getDecorView(), focused, false);
    if (focused != null && !(focused instanceof TextView) && !hasText(focused)) {
      out.println("> [" + focused.getClass().getSimpleName() + (focused.getContentDescription() != null ? " " + focused.getContentDescription() : "") + "]");
    }
  }

  /** A TextView's text, else a view's own public text or label field (views that draw their text), else its description. */
  private static CharSequence textOf(View view) {
    if (view instanceof TextView) return ((TextView) view).getText();
    for (String name : new String[] {"text", "label"}) {
      try {
        Object value = view.getClass().getField(name).get(view);
        if (value instanceof CharSequence) return (CharSequence) value;
      } catch (ReflectiveOperationException e) {
        // no such field
      }
    }
    return view.getContentDescription();
  }

  /** A view's own public boolean field (views that draw their focus themselves). */
  private static boolean flag(View view, String name) {
    try {
      return Boolean.TRUE.equals(view.getClass().getField(name).get(view));
    } catch (ReflectiveOperationException e) {
      return false;
    }
  }

  private static boolean hasText(View view) {
    CharSequence own = textOf(view);
    if (own != null && own.length() > 0) return true;
    if (view instanceof ViewGroup) {
      ViewGroup group = (ViewGroup) view;
      for (int i = 0; i < group.getChildCount(); i++) if (hasText(group.getChildAt(i))) return true;
    }
    return false;
  }

  private static void list(View view, View focused, boolean inFocused) {
    if (view.getVisibility() != View.VISIBLE) return;
    inFocused |= view == focused;
    CharSequence text = textOf(view);
    boolean marked = view == focused || inFocused && view instanceof TextView || flag(view, "focusedLook");
    if (text != null && text.length() > 0) out.println((marked ? "> " : "  ") + text.toString().replace('\n', ' '));
    else if (flag(view, "lifted")) out.println("> [" + view.getClass().getSimpleName() + "]");
    if (view instanceof ViewGroup) {
      ViewGroup group = (ViewGroup) view;
      for (int i = 0; i < group.getChildCount(); i++) list(group.getChildAt(i), focused, inFocused);
    }
  }
}

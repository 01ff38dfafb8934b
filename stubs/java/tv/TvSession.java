/*
 * Stand-in for the TV device (not part of the program): starts HomeActivity under Robolectric as a
 * 1920x1080 television does, with the stand-in apps of stubs/apps.txt installed, then reads typed
 * commands on standard input, one a line:
 *   key NAME | longkey NAME   a remote key (DPAD_UP, DPAD_CENTER, BACK, MENU, HOME, ...)
 *   wait MS                   runs the main looper and background work that long
 *   advance MS                moves the TV's clocks (the main looper's time and the wall clock) on by MS,
 *                             running what falls due; the minute broadcasts (TIME_TICK) reach the app meanwhile
 *   timezone ID               the TV's time zone becomes ID (e.g. Asia/Tokyo); it sends TIMEZONE_CHANGED
 *   restart                   ends HomeActivity and starts it again, stored files and preferences kept
 *   service NAME              the user turns on the app's accessibility service NAME (LiteHomeGuard,
 *                             LitePowerService); the system connects it
 *   window PKG/CLASS          another app's window comes to the front (the window event the services get)
 *   install PKG|LABEL|CATS|ACT an app is installed (fields as in stubs/apps.txt; category home: a HOME
 *                             activity, made the TV's default home), remove PKG: uninstalled
 *   shot FILE.png             the window as PNG
 *   text                      the visible texts (the header's greeting, date and capacity line too), the
 *                             focused view marked with "> "
 *   files                     the files the app keeps (under its files folder), with their sizes
 *   cat PATH                  a text file the app wrote (PATH under its files folder)
 *   prefs NAME                the app's preferences file NAME
 *   quit                      (end of input quits too)
 * Once the app's web router listens it prints "phone page URL" (the address that curl reaches).
 * After each command it prints what the app handed to the system meanwhile: activities started,
 * services started, broadcasts sent, toasts, dialogs and accessibility global actions; "sound NAME" and
 * "sound click" as the app plays its sounds. The TV's package installer, given an APK (ACTION_VIEW),
 * reads it through the app's provider, checks that it is this app and sends MY_PACKAGE_REPLACED.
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
@Config(sdk = 35, qualifiers = TvSession.TV_SCREEN, shadows = {StandInPackageManager.class, StandInSystem.Traffic.class,
    StandInSystem.Sounds.class, StandInSystem.KeyClick.class, StandInMedia.Retriever.class, StandInMedia.Extractor.class})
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
    StandInApps.install(RuntimeEnvironment.getApplication(), java.nio.file.Paths.get("stubs", "system-apps.txt"));
    StandInPackageManager.signInstalledApp(RuntimeEnvironment.getApplication());
    // 8 GB of storage with 3 GB free on the data partition, where the app keeps its files (4 KiB blocks).
    org.robolectric.shadows.ShadowStatFs.registerStats(RuntimeEnvironment.getApplication().getApplicationInfo().dataDir, 1_953_125, 732_421, 732_421);
    org.robolectric.shadows.ShadowStatFs.registerStats(android.os.Environment.getDataDirectory(), 1_953_125, 732_421, 732_421);
    // A 2 GB TV with 1.2 GB free.
    android.app.ActivityManager.MemoryInfo memory = new android.app.ActivityManager.MemoryInfo();
    memory.totalMem = 2_000_000_000L;
    memory.availMem = 1_200_000_000L;
    shadowOf((android.app.ActivityManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
    start();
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
        case "advance": advance(Long.parseLong(arg)); break;
        case "timezone": timezone(arg); break;
        case "restart": restart(); break;
        case "service": connect(arg); break;
        case "window": window(arg); break;
        case "install": install(arg); break;
        case "remove": remove(arg); break;
        case "shot": shot(arg); break;
        case "text": text(); break;
        case "files": files(); break;
        case "cat": cat(arg); break;
        case "prefs": out.println(new java.util.TreeMap<>(controller.get().getSharedPreferences(arg, 0).getAll())); break;
        case "quit": return;
        default: out.println("? unknown command: " + parts[0]);
      }
      report();
      out.flush();
    }
  }

  /** Lists the app's files folder, one file a line with its size. */
  private void files() throws java.io.IOException {
    java.nio.file.Path root = controller.get().getFilesDir().toPath();
    try (java.util.stream.Stream<java.nio.file.Path> walk = java.nio.file.Files.walk(root)) {
      for (java.nio.file.Path path : (Iterable<java.nio.file.Path>) walk.sorted()::iterator) {
        if (java.nio.file.Files.isRegularFile(path)) out.println("  " + root.relativize(path) + " " + java.nio.file.Files.size(path));
      }
    }
  }

  private void cat(String name) throws java.io.IOException {
    java.io.File file = new java.io.File(controller.get().getFilesDir(), name);
    out.println(file.isFile() ? new String(java.nio.file.Files.readAllBytes(file.toPath()), java.nio.charset.StandardCharsets.UTF_8) : "no file " + name);
  }

  private void start() {
    // A TV has no touch screen: its windows are never in touch mode, so D-pad focus reaches every focusable view.
    org.robolectric.shadows.ShadowInstrumentation.getInstrumentation().setInTouchMode(false);
    controller = Robolectric.buildActivity(HomeActivity.class, homeIntent()).setup();
    // The TV gives the front window the focus.
    controller.windowFocusChanged(true);
    phonePage();
  }

  /**
   * Prints the phone page's address once the app's web router listens: the app's own LAN address,
   * or, where this machine gives the TV none, the router's port and token on this machine (127.0.0.1).
   */
  private static void phonePage() {
    app.core.LiteWebRouter router = app.core.LiteWebRouter.INSTANCE;
    if (router == null || !router.wasStarted()) {
      out.println("phone page not listening");
      return;
    }
    String url;
    try {
      url = app.core.LiteWebRouter.Companion.phoneLinkUrl(RuntimeEnvironment.getApplication());
    } catch (IllegalStateException noLanAddress) {
      url = "http://127.0.0.1:" + router.getListeningPort() + "/" + router.rootPath + "/";
    }
    out.println("phone page " + url);
    out.flush();
  }

  private void restart() {
    controller.pause().stop().destroy();
    start();
    idle(0);
  }

  /** Creates the service as the system does when the user turns it on, then connects it. */
  private void connect(String name) throws Exception {
    Class<? extends android.accessibilityservice.AccessibilityService> type =
        Class.forName("app.orchard.tv.lite." + name).asSubclass(android.accessibilityservice.AccessibilityService.class);
    android.accessibilityservice.AccessibilityService service = Robolectric.setupService(type);
    java.lang.reflect.Method connected = type.getDeclaredMethod("onServiceConnected");
    connected.setAccessible(true);
    connected.invoke(service);
    services.add(service);
    out.println("connected " + name);
    idle(0);
  }

  private void window(String component) {
    android.content.ComponentName name = android.content.ComponentName.unflattenFromString(component);
    android.view.accessibility.AccessibilityEvent event = new android.view.accessibility.AccessibilityEvent(android.view.accessibility.AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
    event.setPackageName(name.getPackageName());
    event.setClassName(name.getClassName());
    for (android.accessibilityservice.AccessibilityService service : services) service.onAccessibilityEvent(event);
    idle(0);
  }

  /** An app is installed (a line as in stubs/apps.txt); the system announces it. */
  private void install(String line) {
    String[] f = line.split("\\|");
    StandInApps.install(RuntimeEnvironment.getApplication(), f[0].trim(), f[1].trim(), f[2].trim(), f[3].trim());
    RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, android.net.Uri.parse("package:" + f[0].trim())));
    shadowOf(RuntimeEnvironment.getApplication()).clearBroadcastIntents();
    idle(0);
  }

  /** An app is uninstalled; the system announces it. */
  private void remove(String pkg) {
    StandInApps.remove(RuntimeEnvironment.getApplication(), pkg);
    RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, android.net.Uri.parse("package:" + pkg)));
    shadowOf(RuntimeEnvironment.getApplication()).clearBroadcastIntents();
    idle(0);
  }

  /** Offers a key to the connected services first, as the system does for key-filtering services. */
  private static boolean offerToServices(KeyEvent event) {
    boolean taken = false;
    for (android.accessibilityservice.AccessibilityService service : services) {
      try {
        java.lang.reflect.Method onKey = service.getClass().getDeclaredMethod("onKeyEvent", KeyEvent.class);
        onKey.setAccessible(true);
        taken |= (Boolean) onKey.invoke(service, event);
      } catch (ReflectiveOperationException e) {
        // the service does not filter keys
      }
    }
    return taken;
  }

  /** Accessibility services the system has connected (their global actions are reported). */
  static final java.util.List<android.accessibilityservice.AccessibilityService> services = new java.util.ArrayList<>();
  private int toastsSeen, dialogsSeen;
  private final java.util.Map<Object, Integer> actionsSeen = new java.util.HashMap<>();

  /** Prints what the app handed to the system since the last command. */
  private void report() throws java.io.IOException {
    android.app.Application app = RuntimeEnvironment.getApplication();
    org.robolectric.shadows.ShadowApplication system = shadowOf(app);
    for (Intent intent; (intent = system.getNextStartedActivity()) != null; ) {
      out.println("started activity " + describe(intent));
      if (Intent.ACTION_VIEW.equals(intent.getAction()) && "application/vnd.android.package-archive".equals(intent.getType())) installer(intent.getData());
    }
    for (Intent intent; (intent = system.getNextStartedService()) != null; ) out.println("started service " + describe(intent));
    for (Intent intent : system.getBroadcastIntents()) out.println("broadcast " + describe(intent));
    system.clearBroadcastIntents();
    java.util.List<android.widget.Toast> toasts = system.getShownToasts();
    for (; toastsSeen < toasts.size(); toastsSeen++) {
      android.widget.Toast toast = toasts.get(toastsSeen);
      Object text = field(org.robolectric.shadow.api.Shadow.extract(toast), "text");
      out.println("toast " + (text != null ? text : toast.getView() != null ? texts(toast.getView()) : ""));
    }
    java.util.List<android.app.Dialog> dialogs = org.robolectric.shadows.ShadowDialog.getShownDialogs();
    for (; dialogsSeen < dialogs.size(); dialogsSeen++) {
      android.app.Dialog dialog = dialogs.get(dialogsSeen);
      StringBuilder line = new StringBuilder("dialog");
      if (dialog instanceof android.app.AlertDialog) {
        android.app.AlertDialog alert = (android.app.AlertDialog) dialog;
        org.robolectric.shadows.ShadowAlertDialog shadow = shadowOf(alert);
        if (shadow.getTitle() != null && shadow.getTitle().length() > 0) line.append(" title: ").append(shadow.getTitle());
        if (shadow.getMessage() != null) line.append(" | message: ").append(shadow.getMessage().toString().replace('\n', ' '));
        for (int which : new int[] {android.app.AlertDialog.BUTTON_POSITIVE, android.app.AlertDialog.BUTTON_NEGATIVE, android.app.AlertDialog.BUTTON_NEUTRAL}) {
          android.widget.Button button = alert.getButton(which);
          if (button != null && button.getVisibility() == View.VISIBLE && button.getText().length() > 0) line.append(" [").append(button.getText()).append("]");
        }
      } else {
        line.append(": ").append(texts(dialog.getWindow().getDecorView()));
      }
      out.println(line);
    }
    for (android.accessibilityservice.AccessibilityService service : services) {
      java.util.List<Integer> actions = shadowOf(service).getGlobalActionsPerformed();
      int seen = actionsSeen.getOrDefault(service, 0);
      for (int i = seen; i < actions.size(); i++) out.println("global action " + service.getClass().getSimpleName() + " " + actions.get(i));
      actionsSeen.put(service, actions.size());
    }
  }

  private static String describe(Intent intent) {
    StringBuilder line = new StringBuilder(String.valueOf(intent.getAction()));
    if (intent.getComponent() != null) line.append(" ").append(intent.getComponent().flattenToShortString());
    else if (intent.getPackage() != null) line.append(" ").append(intent.getPackage());
    if (intent.getData() != null) line.append(" ").append(intent.getData());
    return line.toString();
  }

  private static Object field(Object owner, String name) {
    try {
      java.lang.reflect.Field field = owner.getClass().getDeclaredField(name);
      field.setAccessible(true);
      return field.get(owner);
    } catch (ReflectiveOperationException e) {
      return null;
    }
  }

  /** The texts of a view tree, joined by " | ". */
  private static String texts(View view) {
    StringBuilder joined = new StringBuilder();
    collect(view, joined);
    return joined.toString();
  }

  private static void collect(View view, StringBuilder joined) {
    if (view.getVisibility() != View.VISIBLE) return;
    CharSequence text = textOf(view);
    if (text != null && text.length() > 0) joined.append(joined.length() > 0 ? " | " : "").append(text.toString().replace('\n', ' '));
    if (view instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), joined);
    }
  }

  /** The dialog on top, when one is showing: keys and texts go to it. */
  private static android.app.Dialog topDialog() {
    java.util.List<android.app.Dialog> dialogs = org.robolectric.shadows.ShadowDialog.getShownDialogs();
    for (int i = dialogs.size() - 1; i >= 0; i--) if (dialogs.get(i).isShowing()) return dialogs.get(i);
    return null;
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
    long at = SystemClock.uptimeMillis();
    if (code == KeyEvent.KEYCODE_HOME && !services.isEmpty()
        && offerToServices(new KeyEvent(at, at, KeyEvent.ACTION_DOWN, code, 0)) | offerToServices(new KeyEvent(at, at, KeyEvent.ACTION_UP, code, 0))) {
      idle(0);
      return;
    }
    if (code == KeyEvent.KEYCODE_HOME) {
      // The system, not the app, takes HOME: it brings the home activity forward with a new intent,
      // pausing it first and resuming it after, as Android does for an activity that gets a new intent.
      controller.pause();
      controller.newIntent(homeIntent());
      controller.resume();
      idle(0);
      return;
    }
    android.app.Dialog dialog = topDialog();
    android.view.Window window = dialog != null ? dialog.getWindow() : controller.get().getWindow();
    java.util.function.Predicate<KeyEvent> target = dialog != null ? dialog::dispatchKeyEvent : controller.get()::dispatchKeyEvent;
    long down = SystemClock.uptimeMillis();
    boolean handled = target.test(new KeyEvent(down, down, KeyEvent.ACTION_DOWN, code, 0));
    if (longPress) {
      idle(500);
      long now = SystemClock.uptimeMillis();
      target.test(new KeyEvent(down, now, KeyEvent.ACTION_DOWN, code, 1, 0, -1, 0, KeyEvent.FLAG_LONG_PRESS));
    }
    long up = SystemClock.uptimeMillis();
    target.test(new KeyEvent(down, up, KeyEvent.ACTION_UP, code, 0));
    if (!handled) moveFocus(window, code);
    idle(0);
  }

  /** The window's own D-pad focus step, for a key that no view took. */
  private static void moveFocus(android.view.Window window, int code) {
    int direction;
    switch (code) {
      case KeyEvent.KEYCODE_DPAD_UP: direction = View.FOCUS_UP; break;
      case KeyEvent.KEYCODE_DPAD_DOWN: direction = View.FOCUS_DOWN; break;
      case KeyEvent.KEYCODE_DPAD_LEFT: direction = View.FOCUS_LEFT; break;
      case KeyEvent.KEYCODE_DPAD_RIGHT: direction = View.FOCUS_RIGHT; break;
      default: return;
    }
    View focused = window.getDecorView().findFocus();
    // A key press leaves touch mode, as on the device, so views focusable only then (buttons) count.
    if (focused != null && focused.isInTouchMode()) focused.requestFocusFromTouch();
    View next = focused != null ? focused.focusSearch(direction) : null;
    if (next != null) next.requestFocus(direction);
  }

  /** Moves the looper's clock and the wall clock on in 1 s steps, so each timer runs at its time. */
  private static void advance(long ms) {
    for (long left = ms; left > 0; left -= 1000) {
      WallClock.advance(Math.min(1000, left));
      idle(Math.min(1000, left));
      tick();
    }
    idle(0);
  }

  private static long minute = WallClock.now() / 60_000;

  /** The minute broadcast, as a TV sends it when its wall clock enters a new minute. */
  private static void tick() {
    if (WallClock.now() / 60_000 == minute) return;
    minute = WallClock.now() / 60_000;
    send(new Intent(Intent.ACTION_TIME_TICK));
  }

  /** A broadcast of the system's (kept out of the app's broadcasts that the session reports). */
  private static void send(Intent intent) {
    android.app.Application app = RuntimeEnvironment.getApplication();
    app.sendBroadcast(intent);
    shadowOf(app).getBroadcastIntents().remove(intent);
    idle(0);
  }

  /** The TV's time zone changes, as its settings do it: the zone, then the broadcast. */
  private static void timezone(String id) {
    if (!java.time.ZoneId.getAvailableZoneIds().contains(id)) {
      out.println("? unknown time zone: " + id);
      return;
    }
    java.util.TimeZone.setDefault(java.util.TimeZone.getTimeZone(id));
    send(new Intent(Intent.ACTION_TIMEZONE_CHANGED).putExtra(Intent.EXTRA_TIMEZONE, id));
    out.println("timezone " + id);
  }

  /**
   * The package installer, given an APK by the app: reads it through the app's content provider, checks
   * that it is this app's package, replaces it and tells the app (MY_PACKAGE_REPLACED).
   */
  private static void installer(android.net.Uri uri) throws java.io.IOException {
    android.app.Application app = RuntimeEnvironment.getApplication();
    android.content.ContentResolver resolver = app.getContentResolver();
    String name = uri.getLastPathSegment();
    try (android.database.Cursor cursor = resolver.query(uri, null, null, null, null)) {
      if (cursor != null && cursor.moveToFirst() && cursor.getColumnIndex(android.provider.OpenableColumns.DISPLAY_NAME) >= 0) {
        name = cursor.getString(cursor.getColumnIndex(android.provider.OpenableColumns.DISPLAY_NAME));
      }
    }
    java.io.File copy = java.io.File.createTempFile("install", ".apk");
    try (java.io.InputStream in = resolver.openInputStream(uri)) {
      java.nio.file.Files.copy(in, copy.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
    }
    out.println("installer read " + name + " " + resolver.getType(uri) + " " + copy.length() + " bytes");
    android.content.pm.PackageInfo archive = app.getPackageManager().getPackageArchiveInfo(copy.getPath(), 0);
    copy.delete();
    if (archive == null || !app.getPackageName().equals(archive.packageName)) {
      out.println("installer: not an update of this app (" + (archive == null ? "no package" : archive.packageName) + ")");
      return;
    }
    send(new Intent(Intent.ACTION_MY_PACKAGE_REPLACED).setPackage(app.getPackageName()));
    out.println("installer sent android.intent.action.MY_PACKAGE_REPLACED (" + archive.packageName + " " + archive.versionName + ")");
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
      tick();
    }
    idle(0);
  }

  private void shot(String file) throws Exception {
    View root = controller.get().getWindow().getDecorView().getRootView();
    Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
    Canvas canvas = new Canvas(bitmap);
    root.draw(canvas);
    // A showing dialog is its own window, centred over the activity.
    for (android.app.Dialog dialog : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
      if (!dialog.isShowing()) continue;
      View decor = dialog.getWindow().getDecorView();
      canvas.save();
      canvas.translate((bitmap.getWidth() - decor.getWidth()) / 2f, (bitmap.getHeight() - decor.getHeight()) / 2f);
      decor.draw(canvas);
      canvas.restore();
    }
    try (OutputStream stream = new FileOutputStream(file)) {
      bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
    }
    out.println("shot " + file + " " + bitmap.getWidth() + "x" + bitmap.getHeight());
  }

  private void text() {
    android.app.Dialog dialog = topDialog();
    View root = (dialog != null ? dialog.getWindow() : controller.get().getWindow()).getDecorView();
    View focused = root.findFocus();
    if (dialog != null) list(controller.get().getWindow().getDecorView(), null, false);
    list(root, focused, false);
    if (focused != null && !(focused instanceof TextView) && !hasText(focused)) {
      out.println("> [" + focused.getClass().getSimpleName() + (focused.getContentDescription() != null ? " " + focused.getContentDescription() : "") + "]");
    }
  }

  /**
   * A TextView's text, else a view's own public text or label field (views that draw their text) or the
   * header's greeting, date and capacity line, joined by " | ", else its description.
   */
  private static CharSequence textOf(View view) {
    if (view instanceof TextView) return ((TextView) view).getText();
    StringBuilder drawn = new StringBuilder();
    for (String name : new String[] {"text", "label", "greetingText", "dateText", "capacityText"}) {
      try {
        // The header draws its capacity line only in the detailed capacity mode.
        java.lang.reflect.Method shown = name.equals("capacityText") ? view.getClass().getDeclaredMethod("getDetailedCapacity") : null;
        if (shown != null && shown.trySetAccessible() && !(Boolean) shown.invoke(view)) continue;
        Object value = view.getClass().getField(name).get(view);
        if (value instanceof CharSequence && ((CharSequence) value).length() > 0) drawn.append(drawn.length() > 0 ? " | " : "").append((CharSequence) value);
      } catch (ReflectiveOperationException e) {
        // no such field
      }
    }
    return drawn.length() > 0 ? drawn : view.getContentDescription();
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

/*
 * Exercises the home screen through HomeActivity with the installed test apps: launching tiles,
 * tile and folder menus, move mode, names and order that survive a restart, the boot target, the
 * icon library, the header, status pills and focus rings. Each test starts from TvTests.startHome;
 * tests of stored state write preferences or files, build a new HomeActivity and wait until its
 * app list fills. Menu actions run either through HomeAction, HomeActionHandler and HomeTask3 with
 * numeric codes or through rows found in the tile menu's rows. Tests that change static Settings2
 * fields assign them again in finally.
 */
package app.orchard.tv.lite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static app.orchard.tv.lite.TvTests.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.ViewGroup;
import android.widget.EditText;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import app.core.AnchoredPanel;
import app.core.AppInfoPanel;
import app.core.AppSource;
import app.core.GlyphView;
import app.core.HeaderView;
import app.core.HomeActivityTask;
import app.core.HomeHelpers;
import app.core.IconLibrary;
import app.core.LiftView;
import app.core.ListItem;
import app.core.NetworkSpeedView;
import app.core.PillView;
import app.core.Settings2;
import app.core.VisualTheme;
import app.halotv.launcher.lite.R;
import app.core.AppTile;
import app.core.BarItem;
import app.core.ControlCenterPanel;
import app.core.FolderLayoutStore;
import app.core.FolderView;
import app.core.HomeAction;
import app.core.HomeActionHandler;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPackageManager;

import tv.StandInApps;
import tv.TvSession;

/** The home screen's jobs through HomeActivity with the stand-in apps installed. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = TvSession.TV_SCREEN)
public class HomeScreenTest {
  /**
   * Replaced by tests that restart the home, so helpers always read the newest activity.
   */
  private HomeActivity activity;

  @Before
  public void start() throws Exception {
    activity = TvTests.startHome();
  }


  private AppTile app(String label) {
    // Returns the first tile with that label and fails by name when none exists.
    for (AppTile app : activity.allApps) if (app.label.equals(label)) return app;
    throw new AssertionError("no tile " + label);
  }

  private static List<String> labels(List<AppTile> apps) {
    List<String> labels = new ArrayList<>();
    for (AppTile app : apps) labels.add(app.label);
    return labels;
  }

  @Test
  public void showsInstalledAppsAndLaunchesATile() {
    List<String> shown = labels(activity.visibleApps);
    // The list itself is the failure message, so a miss shows which apps were visible.
    assertTrue(shown.toString(), shown.contains("Video Player"));
    assertTrue(shown.toString(), shown.contains("Music"));
    assertTrue(shown.toString(), shown.contains("File Manager"));

    // The started intent must target the Music app's package.
    activity.launchApp(app("Music"), false);
    Intent started = shadowOf(activity).getNextStartedActivity();
    assertEquals("com.example.tv.music", started.getComponent().getPackageName());
  }

  @Test
  public void tileMenuHidesMovesAndFolders() throws Exception {
    AppTile music = app("Music");
    View tile = new View(activity);
    // Opening a tile with a view as anchor pushes an AnchoredPanel; one Back press, key down then
    // up, closes it.
    activity.openAppFromTile(music, tile);
    assertTrue(activity.panelStack.get(activity.panelStack.size() - 1) instanceof AnchoredPanel);
    activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    assertTrue(activity.panelStack.isEmpty());

    // Action 5 hides Music: it leaves visibleApps and appears in hiddenApps; HomeActionHandler 1
    // on the same tile brings it back.
    new HomeAction(activity, music, 5).invoke();
    assertFalse(labels(activity.visibleApps).contains("Music"));
    assertTrue(labels(activity.hiddenApps).contains("Music"));
    new HomeActionHandler(activity, 1).invoke(music);
    assertTrue(labels(activity.visibleApps).contains("Music"));

    String first = activity.visibleApps.get(0).key;
    String last = activity.visibleApps.get(activity.visibleApps.size() - 1).key;
    // Moving the last key onto the first and rebuilding puts it in front; a new FolderLayoutStore
    // reads the same order, so the move was stored and not only held in memory.
    activity.layout.move(last, first);
    activity.rebuildApps();
    assertEquals(last, activity.visibleApps.get(0).key);
    assertEquals(last, new FolderLayoutStore(activity).homeOrder(keys()).get(0));

    // A null folder id creates a new folder; its tile is the one with a shortcut, and Music moves
    // from the top level to the first entry of that folder's list in folderMap.
    activity.moveAppToFolder(music, null);
    AppTile folder = null;
    for (AppTile app : activity.visibleApps) if (app.shortcut != null) folder = app;
    assertNotNull(folder);
    for (AppTile app : activity.visibleApps) assertFalse(app.key.equals(music.key));
    assertEquals(music.key, ((AppTile) activity.folderMap.get(folder.shortcut.id).get(0)).key);
    activity.openFolder(folder);
    assertTrue(activity.panelStack.get(activity.panelStack.size() - 1) instanceof FolderView);
    activity.closePanel();
    // Action 4 takes Music out again; with its only app gone no folder tile is left, so every
    // visible tile has a null shortcut.
    new HomeAction(activity, music, 4).invoke();
    assertTrue(labels(activity.visibleApps).contains("Music"));
    for (AppTile app : activity.visibleApps) assertNull(app.label, app.shortcut);
  }

  @Test
  public void firstStartPutsAppsInPackageOrder() {
    // No layout is stored on a first start, so this is the order the tiles get from the installed
    // apps alone.
    assertEquals(java.util.Arrays.asList("File Manager", "Games", "Music", "News", "Video Player", "Weather Now", "Settings"),
        labels(activity.visibleApps));
  }

  @Test
  public void moveModeKeepsTheMovedTileAfterRestart() throws Exception {
    // Trace: with Games at index 1, action 1 on it starts move mode, two rights carry it to index
    // 3 and center drops it there.
    key(KeyEvent.KEYCODE_DPAD_RIGHT);
    new HomeAction(activity, app("Games"), 1).invoke();
    key(KeyEvent.KEYCODE_DPAD_RIGHT);
    key(KeyEvent.KEYCODE_DPAD_RIGHT);
    key(KeyEvent.KEYCODE_DPAD_CENTER);
    assertEquals("Games", activity.visibleApps.get(3).label);
    // A new activity reads the stored layout; its app list fills later, hence the wait.
    activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
    waitFor(() -> !activity.visibleApps.isEmpty());
    assertEquals(java.util.Arrays.asList("File Manager", "Music", "News", "Games"), labels(activity.visibleApps).subList(0, 4));
  }

  private void key(int code) {
    TvTests.key(activity, code);
  }

  private List<String> keys() {
    List<String> keys = new ArrayList<>();
    for (AppTile app : activity.allApps) keys.add(app.key);
    return keys;
  }

  @Test
  public void storedNameShowsOnTheTileAfterRestart() throws Exception {
    String key = app("Music").key;
    // app_names maps a tile key to a name as JSON; after a restart the tile shows the stored name
    // in place of its label.
    activity.getSharedPreferences("settings", 0).edit().putString("app_names", "{\"" + key + "\":\"Radio\"}").commit();
    activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
    waitFor(() -> !activity.visibleApps.isEmpty());
    assertTrue(labels(activity.visibleApps).toString(), labels(activity.visibleApps).contains("Radio"));
    assertFalse(labels(activity.visibleApps).contains("Music"));
  }

  @Test
  public void lockedHomeOffersOnlyOpenAndInfo() {
    // A locked desktop leaves the tile menu with just two rows; the flag is static, so finally
    // clears it.
    app.core.Settings2.lockDesktop = true;
    try {
      activity.openAppFromTile(app("Music"), new View(activity));
      AnchoredPanel menu = (AnchoredPanel) activity.panelStack.get(activity.panelStack.size() - 1);
      assertEquals(2, menu.rows.size());
    } finally {
      app.core.Settings2.lockDesktop = false;
    }
  }

  @Test
  public void bootTargetOpensAfterBoot() {
    AppTile music = app("Music");
    // HomeTask3 with false and an app stores that app's key as the boot target.
    new app.core.HomeTask3(activity, false, music, 0).invoke();
    assertEquals(music.key, app.core.Settings2.bootApp);
    try {
      org.robolectric.android.controller.ActivityController<HomeActivity> controller =
          Robolectric.buildActivity(HomeActivity.class).setup();
      // The boot launch waits on the main looper; idling 21 seconds is enough here for it to start
      // Music.
      shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(21));
      Intent started = shadowOf(controller.get()).getNextStartedActivity();
      assertNotNull(started);
      assertEquals("com.example.tv.music", started.getComponent().getPackageName());
    } finally {
      // true with no app clears the boot target for later tests.
      new app.core.HomeTask3(activity, true, null, 0).invoke();
    }
  }

  @Test
  public void statusPillOpensTheControlCenter() {
    // The Input shortcut opens the control center on top of the stack, and closePanel removes it
    // again.
    activity.activateShortcut(BarItem.Input);
    assertTrue(activity.panelStack.get(activity.panelStack.size() - 1) instanceof ControlCenterPanel);
    activity.closePanel();
    assertTrue(activity.panelStack.isEmpty());
  }

  private static <T extends View> List<T> views(View root, Class<T> type, List<T> found) {
    if (type.isInstance(root)) found.add(type.cast(root));
    if (root instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) views(((ViewGroup) root).getChildAt(i), type, found);
    }
    return found;
  }

  private AnchoredPanel tileMenu(AppTile app) {
    activity.openAppFromTile(app, new View(activity));
    return (AnchoredPanel) activity.panelStack.get(activity.panelStack.size() - 1);
  }

  private AppTile folderTile() {
    // Returns the first folder tile, or null when no folder is on the home screen.
    for (AppTile app : activity.visibleApps) if (app.shortcut != null) return app;
    return null;
  }

  @Test
  public void tileMenuUninstallsAndShowsAppInfo() throws Exception {
    // An uninstaller is registered for ACTION_DELETE with the package scheme so the delete intent
    // resolves; action 2 then starts it with a package URI for Music.
    ShadowPackageManager packages = shadowOf(activity.getPackageManager());
    ActivityInfo uninstaller = new ActivityInfo();
    uninstaller.packageName = "com.android.packageinstaller";
    uninstaller.name = "com.android.packageinstaller.UninstallerActivity";
    uninstaller.exported = true;
    uninstaller.applicationInfo = new ApplicationInfo();
    uninstaller.applicationInfo.packageName = uninstaller.packageName;
    packages.addOrUpdateActivity(uninstaller);
    IntentFilter filter = new IntentFilter(Intent.ACTION_DELETE);
    filter.addCategory(Intent.CATEGORY_DEFAULT);
    filter.addDataScheme("package");
    packages.addIntentFilterForActivity(new ComponentName(uninstaller.packageName, uninstaller.name), filter);

    new HomeAction(activity, app("Music"), 2).invoke();
    Intent started = shadowOf(activity).getNextStartedActivity();
    assertEquals(Intent.ACTION_DELETE, started.getAction());
    assertEquals("package:com.example.tv.music", started.getDataString());

    // Action 7 opens the app's info panel.
    new HomeAction(activity, app("Music"), 7).invoke();
    assertTrue(activity.panelStack.get(activity.panelStack.size() - 1) instanceof AppInfoPanel);
  }

  @Test
  public void folderMenuRenamesAndUngroups() throws Exception {
    // The first call creates a folder holding Music; the second adds News to that folder by its
    // id.
    activity.moveAppToFolder(app("Music"), null);
    activity.moveAppToFolder(app("News"), folderTile().shortcut.id);
    String id = folderTile().shortcut.id;

    ((ListItem) ((List<?>) tileMenu(folderTile()).rows.get(2)).get(0)).getAction().invoke();
    // The first item of the folder menu's third row group opened the rename dialog; the name goes
    // into the first EditText in its window.
    AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
    views(dialog.getWindow().getDecorView(), EditText.class, new ArrayList<>()).get(0).setText("Kids");
    dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    // Idling lets the rename be applied before the name is read back by folder id.
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals("Kids", activity.layout.folderById(id).name);

    ((ListItem) ((List<?>) tileMenu(folderTile()).rows.get(3)).get(0)).getAction().invoke();
    // The first item of the fourth row group ungroups: no folder tile remains and both apps are
    // back on the home screen.
    assertNull(folderTile());
    assertTrue(labels(activity.visibleApps).containsAll(java.util.Arrays.asList("Music", "News")));
  }

  @Test
  public void libraryIconsComeFromTheIconCdn() throws Exception {
    stubs.StubServer.start();
    // Zeroing lastIndexCheck makes the icon index look never checked, so task 11 is not skipped as
    // recent.
    IconLibrary.lastIndexCheck = 0L;
    new HomeActivityTask(activity, 11).run();
    assertEquals(2, IconLibrary.getAvailableIcons("com.example.tv.video").size());
    // Saving the round library icon makes it the chosen icon and gives it a loadable bitmap.
    IconLibrary.saveSelection("com.example.tv.video", AppSource.Library, "round", null);
    assertEquals("round", IconLibrary.getChosenIcon("com.example.tv.video").id);
    assertNotNull(IconLibrary.loadIconBitmap("com.example.tv.video"));
  }

  @Test
  public void headerShowsDateLunarDateGreetingAndAvatar() throws Exception {
    Bitmap photo = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
    // The avatar file is written before the activity is rebuilt, so the new header finds it at
    // start.
    try (FileOutputStream out = new FileOutputStream(new File(activity.getFilesDir(), "desktop-avatar.png"))) {
      photo.compress(Bitmap.CompressFormat.PNG, 100, out);
    }
    try {
      activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
      waitFor(() -> HomeHelpers.avatarBitmap != null);
      HeaderView header = activity.homeView.getClock();
      assertFalse(header.dateText.isEmpty());
      assertNotNull(header.lunarDate);
      // The expected greeting comes from the same helper for the current hour.
      int greeting = app.core.DeviceUtils.getGreetingResId(Calendar.getInstance().get(Calendar.HOUR_OF_DAY));
      assertEquals(activity.getString(greeting), header.greetingText);
      assertNotNull(header.greetingLayout(10_000));
      assertTrue(header.getHasAvatar());
    } finally {
      // Deleted in finally so the avatar does not reach later tests.
      HomeHelpers.INSTANCE.deleteAvatar(activity);
    }
  }

  @Test
  public void capacitySampleReachesThePillAndTheHeader() throws Exception {
    // Detailed mode makes the header show capacity text; finally puts Compact back.
    Settings2.capacityMode = app.core.DeviceCapacityMode.Detailed;
    try {
      activity.maybeFetchStatus();
      waitFor(() -> !activity.refreshing);
      PillView ram = null;
      // The RAM pill is the last PillView that is not a network speed view.
      for (PillView pill : views(activity.homeView, PillView.class, new ArrayList<>())) if (!(pill instanceof NetworkSpeedView)) ram = pill;
      assertFalse(ram.text, ram.text.equals(activity.getString(R.string.home_status_ram_pending)));
      // After a sample, the capacity text holds no em dash placeholder.
      assertFalse(activity.homeView.getClock().capacityText.contains("\u2014"));
      assertTrue(activity.homeView.iconActive);
    } finally {
      Settings2.capacityMode = app.core.DeviceCapacityMode.Compact;
    }
  }

  @Test
  public void networkPillFollowsConnectivityChanges() throws Exception {
    // With Network as the only shortcut, the top-right area's first child is the network glyph.
    Settings2.desktopShortcuts = java.util.Collections.singletonList(BarItem.Network);
    try {
      activity.homeView.refreshLayout();
      GlyphView pill = (GlyphView) activity.homeView.getTopRight().getChildAt(0);
      ConnectivityManager connectivity = activity.getSystemService(ConnectivityManager.class);
      // No active network plus a connectivity broadcast takes the glyph offline; a connected
      // Ethernet network brings it back online and marks Ethernet.
      shadowOf(connectivity).setActiveNetworkInfo(null);
      activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
      waitFor(() -> !pill.online);
      assertFalse(pill.online);
      shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
          ConnectivityManager.TYPE_ETHERNET, 0, true, NetworkInfo.State.CONNECTED));
      activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
      waitFor(() -> pill.online);
      assertTrue(pill.online);
      assertTrue(activity.homeView.getEthernet());
    } finally {
      Settings2.desktopShortcuts = new ArrayList<>();
    }
  }

  @Test
  public void storedFocusStyleDecidesTheTileRing() throws Exception {
    // The stored Standard style leaves every tile without a ring after a restart; switching
    // contrastMode to HighContrast and refreshing draws rings on all of them.
    activity.getSharedPreferences("settings", 0).edit().putString("focus_style", VisualTheme.Standard.key).commit();
    try {
      activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
      waitFor(() -> !activity.visibleApps.isEmpty());
      assertFalse(activity.homeView.tiles.isEmpty());
      for (LiftView tile : activity.homeView.tiles) assertFalse(tile.ring);
      Settings2.contrastMode = VisualTheme.HighContrast;
      activity.refreshHome();
      for (LiftView tile : activity.homeView.tiles) assertTrue(tile.ring);
    } finally {
      Settings2.contrastMode = VisualTheme.HighContrast;
    }
  }

  private static ListItem row(AnchoredPanel menu, String text) {
    // rows is a list of row groups, each a list of ListItem; a row is matched by its text field.
    for (Object row : menu.rows) for (Object item : (List<?>) row) if (text.equals(((ListItem) item).text)) return (ListItem) item;
    throw new AssertionError("no row " + text);
  }

  @Test
  public void tileMenuPutsAnAppInAFolderAndMovesItInsideTheFolder() throws Exception {
    activity.moveAppToFolder(app("Music"), null);
    String id = folderTile().shortcut.id;
    // Outside a folder, the menu offers each folder by its name.
    row(tileMenu(app("News")), "Music").getAction().invoke();
    assertTrue(activity.panelStack.isEmpty());
    assertEquals(java.util.Arrays.asList("Music", "News"), labels(activity.folderMap.get(id)));

    // Inside the open folder, Move moves the app there; the folder stays open.
    activity.openFolder(folderTile());
    // The open folder is the only panel, so it sits at index 0.
    FolderView folder = (FolderView) activity.panelStack.get(0);
    // Move inside the folder closes only the tile menu; the folder stays as the sole panel.
    row(tileMenu(app("Music")), activity.getString(R.string.menu_move)).getAction().invoke();
    assertEquals(java.util.Collections.singletonList(folder), activity.panelStack);
    // Right then center drops Music after News, ends move mode, and a new FolderLayoutStore reads
    // the same order by key.
    key(KeyEvent.KEYCODE_DPAD_RIGHT);
    key(KeyEvent.KEYCODE_DPAD_CENTER);
    assertFalse(folder.moving);
    assertEquals(java.util.Arrays.asList("News", "Music"), labels(folder.entries));
    assertEquals(java.util.Arrays.asList(app("News").key, app("Music").key), new FolderLayoutStore(activity).folderById(id).apps);
  }
}

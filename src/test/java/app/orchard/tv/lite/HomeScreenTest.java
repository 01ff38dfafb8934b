package app.orchard.tv.lite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import app.core.AnchoredPanel;
import app.core.AppTile;
import app.core.BarItem;
import app.core.ControlCenterPanel;
import app.core.FolderLayoutStore;
import app.core.FolderView;
import app.core.HomeAction;
import app.core.HomeActionHandler;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import tv.StandInApps;
import tv.TvSession;

/** The home screen's jobs (A1-A9) through HomeActivity with the stand-in apps installed. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = TvSession.TV_SCREEN)
public class HomeScreenTest {
  private HomeActivity activity;

  @Before
  public void start() throws Exception {
    StandInApps.install(RuntimeEnvironment.getApplication());
    activity = Robolectric.buildActivity(HomeActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)).setup().get();
    waitFor(() -> !activity.visibleApps.isEmpty());
  }

  private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
    for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
      shadowOf(Looper.getMainLooper()).idle();
      Thread.sleep(50);
    }
    shadowOf(Looper.getMainLooper()).idle();
  }

  private AppTile app(String label) {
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
    assertTrue(shown.toString(), shown.contains("Video Player"));
    assertTrue(shown.toString(), shown.contains("Music"));
    assertTrue(shown.toString(), shown.contains("File Manager"));

    activity.launchApp(app("Music"), false);
    Intent started = shadowOf(activity).getNextStartedActivity();
    assertEquals("com.example.tv.music", started.getComponent().getPackageName());
  }

  @Test
  public void tileMenuHidesMovesAndFolders() throws Exception {
    AppTile music = app("Music");
    View tile = new View(activity);
    activity.openAppFromTile(music, tile);
    assertTrue(activity.panelStack.get(activity.panelStack.size() - 1) instanceof AnchoredPanel);
    activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    assertTrue(activity.panelStack.isEmpty());

    new HomeAction(activity, music, 5).invoke();
    assertFalse(labels(activity.visibleApps).contains("Music"));
    assertTrue(labels(activity.hiddenApps).contains("Music"));
    new HomeActionHandler(activity, 1).invoke(music);
    assertTrue(labels(activity.visibleApps).contains("Music"));

    String first = activity.visibleApps.get(0).key;
    String last = activity.visibleApps.get(activity.visibleApps.size() - 1).key;
    activity.layout.move(last, first);
    activity.rebuildApps();
    assertEquals(last, activity.visibleApps.get(0).key);
    assertEquals(last, new FolderLayoutStore(activity).homeOrder(keys()).get(0));

    activity.moveAppToFolder(music, null);
    AppTile folder = null;
    for (AppTile app : activity.visibleApps) if (app.shortcut != null) folder = app;
    assertNotNull(folder);
    for (AppTile app : activity.visibleApps) assertFalse(app.key.equals(music.key));
    assertEquals(music.key, ((AppTile) activity.folderMap.get(folder.shortcut.id).get(0)).key);
    activity.openFolder(folder);
    assertTrue(activity.panelStack.get(activity.panelStack.size() - 1) instanceof FolderView);
    activity.closePanel();
    new HomeAction(activity, music, 4).invoke();
    assertTrue(labels(activity.visibleApps).contains("Music"));
    for (AppTile app : activity.visibleApps) assertNull(app.label, app.shortcut);
  }

  private List<String> keys() {
    List<String> keys = new ArrayList<>();
    for (AppTile app : activity.allApps) keys.add(app.key);
    return keys;
  }

  @Test
  public void storedNameShowsOnTheTileAfterRestart() throws Exception {
    String key = app("Music").key;
    activity.getSharedPreferences("settings", 0).edit().putString("app_names", "{\"" + key + "\":\"Radio\"}").commit();
    activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
    waitFor(() -> !activity.visibleApps.isEmpty());
    assertTrue(labels(activity.visibleApps).toString(), labels(activity.visibleApps).contains("Radio"));
    assertFalse(labels(activity.visibleApps).contains("Music"));
  }

  @Test
  public void lockedHomeOffersOnlyOpenAndInfo() {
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
    new app.core.HomeTask3(activity, false, music, 0).invoke();
    assertEquals(music.key, app.core.Settings2.bootApp);
    try {
      org.robolectric.android.controller.ActivityController<HomeActivity> controller =
          Robolectric.buildActivity(HomeActivity.class).setup();
      shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(21));
      Intent started = shadowOf(controller.get()).getNextStartedActivity();
      assertNotNull(started);
      assertEquals("com.example.tv.music", started.getComponent().getPackageName());
    } finally {
      new app.core.HomeTask3(activity, true, null, 0).invoke();
    }
  }

  @Test
  public void statusPillOpensTheControlCenter() {
    activity.activateShortcut(BarItem.Input);
    assertTrue(activity.panelStack.get(activity.panelStack.size() - 1) instanceof ControlCenterPanel);
    activity.closePanel();
    assertTrue(activity.panelStack.isEmpty());
  }
}

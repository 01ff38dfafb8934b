/*
 * Opens each page of ControlCenterPanel as HomeActivity does and checks what its rows and tools
 * hand over: sub-panels, system settings activities, toasts, volume and brightness steps, and
 * stored settings. Each test starts a new home through TvTests.startHome, opens a page with
 * startScreen and finds controls by walking the top panel's view tree. press acts like OK on the
 * control whose label matches, then idles the main looper so posted work has run before the test
 * asserts. The tests share HomeActivity's panelStack as the record of what is open.
 */
package app.orchard.tv.lite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static app.orchard.tv.lite.TvTests.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;

import app.core.AppTile;
import app.core.BarItem;
import app.core.CapsuleView;
import app.core.ControlCenterPanel;
import app.core.DeviceUtils;
import app.core.HomeBinder;
import app.core.HomeMenuPanel;
import app.core.HomeTask3;
import app.core.IconLabelView;
import app.core.ListItem;
import app.core.LiteWebRouter;
import app.core.ProgressSlider;
import app.core.Screen;
import app.core.Settings2;
import app.core.WallpaperScreensaverButton;
import app.core.WallpaperStore;
import app.halotv.launcher.lite.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import tv.StandInApps;
import tv.TvSession;

/** The control center's jobs, each from its page of ControlCenterPanel as HomeActivity opens it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = TvSession.TV_SCREEN)
public class ControlCenterTest {
  /**
   * Rebuilt by start before every test, so no panel stack carries over between tests.
   */
  private HomeActivity activity;

  @Before
  public void start() throws Exception {
    activity = TvTests.startHome();
  }


  private View top() {
    // Null when no panel is open; views then finds nothing, since isInstance(null) is false and
    // null is no ViewGroup.
    return activity.panelStack.isEmpty() ? null : activity.panelStack.get(activity.panelStack.size() - 1);
  }

  /**
   * Reads the top of the stack right after startScreen, so the cast holds only if startScreen has
   * already pushed a ControlCenterPanel.
   */
  private ControlCenterPanel page(Screen screen) {
    activity.startScreen(screen);
    return (ControlCenterPanel) top();
  }

  /**
   * Depth-first, parent before children, so matches come out in layout order; the slider tests
   * rely on index 0 being volume and index 1 brightness.
   */
  private static <T extends View> List<T> views(View root, Class<T> type, List<T> found) {
    if (type.isInstance(root)) found.add(type.cast(root));
    if (root instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) views(((ViewGroup) root).getChildAt(i), type, found);
    }
    return found;
  }

  /** Presses the row or tool of the top panel that reads the string, as OK on it does. */
  private void press(int text) {
    // Resolves the resource id to the activity's text before matching, so rows are found by what
    // they display.
    press(activity.getString(text));
  }

  private void press(String wanted) {
    for (CapsuleView control : views(top(), CapsuleView.class, new ArrayList<>())) {
      // Only list rows and icon tools carry a label; any other capsule gives null and never
      // matches.
      String shown = control instanceof ListItem ? ((ListItem) control).getText()
          : control instanceof IconLabelView ? ((IconLabelView) control).label : null;
      if (wanted.equals(shown)) {
        control.performAction();
        // Actions may post work to the main thread; idling runs it so the toast or new panel
        // exists when the test checks.
        shadowOf(Looper.getMainLooper()).idle();
        return;
      }
    }
    // Throws instead of pressing nothing, so a renamed or missing row fails here rather than in a
    // later assertion.
    throw new AssertionError("no control " + wanted);
  }

  private String toast() {
    // Null while no toast has been shown, which cleanToolReportsTheResult polls on.
    return ShadowToast.getTextOfLatestToast();
  }

  @Test
  public void mainPageRowsOpenTheirPanels() {
    page(Screen.Main);
    // The wallpaper button is found by type, not label, and opens HomeMenuPanel in wallpaper mode
    // on section 0.
    views(top(), WallpaperScreensaverButton.class, new ArrayList<>()).get(0).performAction();
    HomeMenuPanel wallpaper = (HomeMenuPanel) top();
    assertTrue(wallpaper.wallpaperMode);
    assertEquals(0, wallpaper.selectedSection);

    // The main page is reopened before each row, since the last press left a HomeMenuPanel on top
    // and press only searches the top panel.
    page(Screen.Main);
    press(R.string.halo_lite_settings_title);
    assertEquals(7, ((HomeMenuPanel) top()).selectedSection);

    page(Screen.Main);
    press(R.string.halo_notice_title);
    assertEquals(6, ((HomeMenuPanel) top()).selectedSection);

    page(Screen.Main);
    // The update row's label depends on whether UpdateManager already holds a newer update, so the
    // test picks the same string the row shows.
    String update = activity.getString(app.core.UpdateManager.getNewerUpdate() != null ? R.string.lite_online_new : R.string.lite_update);
    press(update);
    // This press searches the panel the update row just opened for its online check row.
    press(R.string.lite_online_check);
  }

  @Test
  public void volumeSliderSetsTheMusicVolume() {
    AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
    int before = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
    ProgressSlider volume = views(page(Screen.Main), ProgressSlider.class, new ArrayList<>()).get(0);
    // The slider is activated first, as OK would do; onKey(1) must then report the key handled and
    // raise the music stream by exactly one.
    volume.performAction();
    assertTrue(volume.onKey(1));
    assertEquals(before + 1, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
  }

  @Test
  public void brightnessSliderStepsTheBacklight() {
    Float before = DeviceUtils.getScreenBrightness(activity);
    assertNotNull(before);
    ProgressSlider brightness = views(page(Screen.Main), ProgressSlider.class, new ArrayList<>()).get(1);
    brightness.performAction();
    brightness.onKey(1);
    // Only the direction is checked, so the test does not depend on the size of a brightness step.
    assertTrue(DeviceUtils.getScreenBrightness(activity) > before);
  }

  @Test
  public void inputsPageFallsBackWhenTheTvHasNoInputMenu() {
    page(Screen.Main);
    press(R.string.cc_inputs);
    // With no TV input menu to open, the native row shows the unavailable toast and leaves the
    // control center on top.
    press(R.string.lite_inputs_native);
    assertEquals(activity.getString(R.string.lite_inputs_unavailable), toast());
    assertTrue(top() instanceof ControlCenterPanel);
  }

  @Test
  public void networkToolOpensTheTvNetworkScreenOrSaysItCannot() throws Exception {
    // The toast comes only when no network screen opens and the TV has no network.
    shadowOf(activity.getSystemService(android.net.ConnectivityManager.class)).setActiveNetworkInfo(null);
    // With no active network and no network screen registered, the tool can only toast.
    page(Screen.Main);
    press(R.string.cc_network);
    assertEquals(activity.getString(R.string.lite_system_network_unavailable), toast());
    assertTrue(top() instanceof ControlCenterPanel);

    IntentFilter wifi = new IntentFilter(Settings.ACTION_WIFI_SETTINGS);
    wifi.addCategory(Intent.CATEGORY_DEFAULT);
    // Registering a settings activity for the Wi-Fi action gives the tool a target; the next press
    // starts it and empties the panel stack.
    shadowOf(activity.getPackageManager()).addIntentFilterForActivity(new ComponentName("com.android.tv.settings", "com.android.tv.settings.MainSettings"), wifi);
    press(R.string.cc_network);
    Intent started = shadowOf(activity).getNextStartedActivity();
    assertEquals(Settings.ACTION_WIFI_SETTINGS, started.getAction());
    assertEquals("com.android.tv.settings", started.getComponent().getPackageName());
    assertTrue(activity.panelStack.isEmpty());
  }

  @Test
  public void systemSettingsToolOpensTheTvSettingsApp() {
    page(Screen.Main);
    press(R.string.cc_system_settings);
    Intent started = shadowOf(activity).getNextStartedActivity();
    assertEquals("com.android.tv.settings", started.getComponent().getPackageName());
    assertTrue(activity.panelStack.isEmpty());
  }

  @Test
  public void cleanToolReportsTheResult() throws Exception {
    page(Screen.Main);
    press(R.string.home_clean_background);
    waitFor(() -> toast() != null);
    assertEquals(activity.getString(R.string.home_clean_unsupported), toast());
  }

  @Test
  public void powerPageOpensThePowerDialogThroughTheService() {
    page(Screen.Power);
    // Before the accessibility service is running, continue only shows the hint toast, and the
    // enable row sends the user to accessibility settings.
    press(R.string.halo_power_continue);
    assertEquals(activity.getString(R.string.lite_power_enable_hint), toast());
    press(R.string.lite_power_enable);
    assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());

    // Once the service is connected, continue goes through it, and the single global action it
    // performed is recorded.
    LitePowerService service = Robolectric.setupService(LitePowerService.class);
    service.onServiceConnected();
    try {
      press(R.string.halo_power_continue);
      assertEquals(Arrays.asList(6), shadowOf(service).getGlobalActionsPerformed());
    } finally {
      // Destroyed in finally so the connected service does not outlive the test.
      service.onDestroy();
    }
  }

  @Test
  public void kidsAndWallpaperShortcutsHandOver() throws Exception {
    page(Screen.Main);
    press(R.string.halo_kids_mode);
    // Kids mode is not set up, so the shortcut only toasts.
    assertEquals(activity.getString(R.string.halo_kids_configure_first), toast());

    press(R.string.lite_shuffle_wallpaper);
    // With no photos uploaded, shuffling has nothing to pick and toasts.
    assertEquals(activity.getString(R.string.wallpaper_empty_photo), toast());

    // The router is used only to upload two pictures into the wallpaper store.
    LiteWebRouter router = new LiteWebRouter(activity, "token", new HomeBinder(activity), 0);
    TvTests.upload(TvTests.picture(activity, "a.jpg", Color.RED), router);
    TvTests.upload(TvTests.picture(activity, "b.jpg", Color.GREEN), router);
    // With two photos, the shortcut selects rotating photos and moves the shuffle offset to 1; the
    // second call brings it back to 0.
    activity.activateShortcut(BarItem.Wallpaper);
    assertEquals("photos:rotate", WallpaperStore.selectedId);
    assertEquals(1, WallpaperStore.prefs.getInt("photo_shuffle_offset", 0));
    activity.activateShortcut(BarItem.Wallpaper);
    assertEquals(0, WallpaperStore.prefs.getInt("photo_shuffle_offset", 0));
  }

  @Test
  public void setupPageOpensHomeSettingsAndGuidesWhereNothingOpens() {
    page(Screen.Main);
    press(R.string.cc_setup_title);
    press(R.string.cc_setup_home);
    // The home row starts the system home settings by action name.
    assertEquals("android.settings.HOME_SETTINGS", shadowOf(activity).getNextStartedActivity().getAction());
    // The startup guide opens a dialog instead of a screen.
    press(R.string.guide_startup);
    assertTrue(ShadowDialog.getLatestDialog().isShowing());
  }

  @Test
  public void textColorPageRecolorsTheBoard() {
    // Both the stored colour and the header's ink are saved: the colour to restore in finally, the
    // ink to show the header was redrawn.
    int color = Settings2.clockTextColor;
    int ink = activity.homeView.getClock().ink;
    try {
      page(Screen.Main);
      press(R.string.halo_desktop_text_color);
      press(R.string.halo_color_black);
      // Choosing black stores code 2 in Settings2.clockTextColor.
      assertEquals(2, Settings2.clockTextColor);
      assertNotEquals(ink, activity.homeView.getClock().ink);
    } finally {
      // Settings2 is static, so the colour is put back for later tests.
      Settings2.setClockTextColor(color);
    }
  }

  @Test
  public void bootPageNoneClearsTheStartTarget() {
    AppTile music = activity.allApps.get(0);
    // Sets the first app as boot target first, so the none row has something to clear.
    new HomeTask3(activity, false, music, 0).invoke();
    page(Screen.Boot);
    press(R.string.cc_inputs_boot_none);
    assertNull(Settings2.bootApp);
  }
}

/*
 * Exercises the home activity's settings panel on a TV-screen configuration, reaching it the ways
 * a user does: remote keys, control-center entries, the phone-settings pill, or openSettings with
 * a section number. Helpers walk the view tree to find rows, buttons and labels by their shown
 * text or class, and idle the main looper after each OK so that work the panel posts has run
 * before anything is asserted. Results are read back from the "settings" shared preferences and
 * from static fields on Settings2 and HomeHelpers. Tests that change such a static field restore
 * it in a finally block, so later tests do not start from the changed value.
 */
package app.orchard.tv.lite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static app.orchard.tv.lite.TvTests.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;

import app.core.AppInfoPanel;
import app.core.AppTile;
import app.core.BarItem;
import app.core.HomeAction;
import app.core.HomeHelpers;
import app.core.HomeMenuPanel;
import app.core.LabelButton;
import app.core.LabelView;
import app.core.ListItem;
import app.core.NavSection;
import app.core.PhoneGuideView;
import app.core.Screen;
import app.core.Settings2;
import app.core.SettingsRow;
import app.core.SoundPlayer;
import app.core.SoundScheme;
import app.core.VisualTheme;
import app.halotv.launcher.lite.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import tv.StandInApps;
import tv.TvSession;

/** The settings panel's jobs, opened as the control center and the status pills open it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = TvSession.TV_SCREEN)
public class SettingsPanelTest {
  private HomeActivity activity;

  @Before
  public void start() throws Exception {
    // Runs before every test, so each test works on a newly started home activity with an empty
    // panel stack.
    activity = TvTests.startHome();
  }


  private void key(int code) {
    TvTests.key(activity, code);
  }

  /**
   * The last entry of panelStack is the panel in front; every lookup below searches from it.
   */
  private View top() {
    return activity.panelStack.get(activity.panelStack.size() - 1);
  }

  /**
   * Fails with a ClassCastException when the front panel is not a settings menu, which makes a
   * wrong navigation step show up at once.
   */
  private HomeMenuPanel panel() {
    return (HomeMenuPanel) top();
  }

  private SharedPreferences prefs() {
    return activity.getSharedPreferences("settings", 0);
  }

  /**
   * Depth-first, pre-order walk that adds the root itself when it matches, then every matching
   * descendant; callers pass a new list each time so results from earlier searches do not mix in.
   */
  private static <T extends View> List<T> views(View root, Class<T> type, List<T> found) {
    if (type.isInstance(root)) found.add(type.cast(root));
    if (root instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) views(((ViewGroup) root).getChildAt(i), type, found);
    }
    return found;
  }

  private SettingsRow row(View root, int title) {
    // Compares against the resolved string of the title resource, so the first row in tree order
    // with that text wins.
    for (SettingsRow row : views(root, SettingsRow.class, new ArrayList<>())) if (row.title.equals(activity.getString(title))) return row;
    throw new AssertionError("no row " + activity.getString(title));
  }

  /** OK on a row of the open section, then OK on one of the choices it lists. */
  private void choose(int title, int option) {
    // The first OK opens the row's choices as the panel's activeChild; the choice is then looked
    // up only inside that child, not in the whole panel.
    row(panel(), title).performAction();
    shadowOf(Looper.getMainLooper()).idle();
    row(panel().activeChild, option).performAction();
    shadowOf(Looper.getMainLooper()).idle();
  }

  /** OK on the control center's entry with this text. */
  private void controlCenter(int text) {
    // Opens the control center first, then presses the first list entry whose text matches and
    // returns at once, so only one entry is ever pressed.
    activity.showAppDialog(Screen.Main, false, null);
    for (ListItem item : views(top(), ListItem.class, new ArrayList<>())) {
      if (activity.getString(text).equals(item.text)) {
        item.performAction();
        shadowOf(Looper.getMainLooper()).idle();
        return;
      }
    }
    fail("no entry " + activity.getString(text));
  }

  @Test
  public void settingsKeyOpensTheSettingsSectionsAndThePillMovesLeft() {
    key(KeyEvent.KEYCODE_SETTINGS);
    key(KeyEvent.KEYCODE_DPAD_DOWN);
    key(KeyEvent.KEYCODE_DPAD_CENTER);
    assertFalse(panel().wallpaperMode);
    // Settings key, one step down and OK land on section 7 in the normal settings view, not the
    // wallpaper view.
    assertEquals(7, panel().selectedSection);
    try {
      choose(R.string.settings_icon_position, R.string.settings_icon_left);
      // The left position is stored as 0.
      assertEquals(0, prefs().getInt("settings_icon_position", -1));
      int gravity = ((FrameLayout.LayoutParams) activity.homeView.getTopRight().getLayoutParams()).gravity;
      // Masking keeps only the horizontal part, so a gravity such as START|TOP still compares
      // equal to START.
      assertEquals(Gravity.START, gravity & Gravity.RELATIVE_HORIZONTAL_GRAVITY_MASK);
    } finally {
      // Runs whether or not the assertions pass, putting the static icon position back to 1.
      Settings2.settingsIconPosition = 1;
    }
  }

  @Test
  public void hiddenAppsRowCountsAndListsTheHiddenApps() {
    AppTile music = null;
    for (AppTile app : activity.visibleApps) if (app.label.equals("Music")) music = app;
    new HomeAction(activity, music, 5).invoke();
    activity.openSettings(1);
    // The row's value is the hidden-count string formatted for one app, after the action with code
    // 5 on the Music tile.
    assertEquals(activity.getString(R.string.st_hidden_count, 1), row(panel(), R.string.st_hidden_apps).value);
    row(panel(), R.string.st_hidden_apps).performAction();
    shadowOf(Looper.getMainLooper()).idle();
    assertTrue(top() instanceof AppInfoPanel);
  }

  @Test
  public void homeLockRowLocksAndTheLockedSectionUnlocks() {
    activity.openSettings(1);
    choose(R.string.st_home_lock, R.string.st_on);
    assertTrue(Settings2.lockDesktop);
    assertTrue(prefs().getBoolean("home_locked", false));
    // Choosing On sets both the static flag and the stored preference, and closes every open
    // panel.
    assertTrue(activity.panelStack.isEmpty());
    // The remote section's second part (idle clean) stays hidden behind the lock too.
    activity.openSettings(4);
    for (SettingsRow row : views(panel(), SettingsRow.class, new ArrayList<>())) {
      assertNotEquals(activity.getString(R.string.halo_auto_clean_idle), row.title);
    }
    activity.closePanel();
    activity.openSettings(1);
    // In the locked section 1 the first button is the unlock action, not a settings row.
    LabelButton unlock = views(panel(), LabelButton.class, new ArrayList<>()).get(0);
    assertEquals(activity.getString(R.string.desktop_unlock_action), unlock.label);
    unlock.performAction();
    shadowOf(Looper.getMainLooper()).idle();
    assertFalse(Settings2.lockDesktop);
    assertFalse(prefs().getBoolean("home_locked", true));
  }

  @Test
  public void weatherCityDialogSetsThePlace() throws Exception {
    activity.openSettings(2);
    try {
      row(panel(), R.string.wp_weather_city).performAction();
      AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
      views(dialog.getWindow().getDecorView(), EditText.class, new ArrayList<>()).get(0).setText("上海");
      dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
      // The place is set after the dialog's OK returns, so the test waits for it before comparing
      // it with the row's value.
      waitFor(() -> HomeHelpers.weatherPlace != null);
      assertNotNull(HomeHelpers.weatherPlace);
      assertEquals(HomeHelpers.weatherPlace, row(panel(), R.string.wp_weather_city).value);
    } finally {
      HomeHelpers.weatherPlace = null;
    }
  }

  @Test
  public void remoteSectionStoresFocusStyleAndIdleClean() {
    activity.openSettings(4);
    // Choosing a focus style writes the static contrastMode, so its old value is kept here and
    // restored in finally.
    VisualTheme before = Settings2.contrastMode;
    try {
      choose(R.string.st_focus_style, R.string.st_focus_standard);
      choose(R.string.halo_auto_clean_idle, R.string.st_on);
      assertEquals(VisualTheme.Standard.key, prefs().getString("focus_style", null));
      assertTrue(prefs().getBoolean("auto_clean_idle", false));
    } finally {
      Settings2.contrastMode = before;
      Settings2.autoCleanIdle = false;
    }
  }

  @Test
  public void chosenSoundSchemePlaysOnTheDpad() {
    activity.openSettings(4);
    try {
      choose(R.string.st_sounds, R.string.st_sounds_click);
      assertEquals("click", prefs().getString("ui_sounds_kind", null));
      // Reports the click resource as loaded to the shadow SoundPool before any key is pressed, so
      // wasResourcePlayed can later be checked for it.
      shadowOf(SoundPlayer.soundPool).notifyResourceLoaded(R.raw.ui_click, true);
      activity.closePanel();
      key(KeyEvent.KEYCODE_DPAD_RIGHT);
      assertTrue(shadowOf(SoundPlayer.soundPool).wasResourcePlayed(R.raw.ui_click));
    } finally {
      Settings2.uiSoundsKind = SoundScheme.Pop;
    }
  }

  @Test
  public void aboutEntryOpensTheNotices() {
    controlCenter(R.string.halo_notice_title);
    assertEquals(6, panel().selectedSection);
    List<String> texts = new ArrayList<>();
    // The collected texts are the assertion message, so a failure lists every label the notices
    // section showed.
    for (LabelView label : views(panel(), LabelView.class, new ArrayList<>())) texts.add(label.text);
    assertTrue(texts.toString(), texts.contains(activity.getString(R.string.halo_free_notice)));
  }

  @Test
  public void profileGreetingToggleHidesTheGreeting() {
    activity.openSettings(13);
    try {
      List<LabelButton> buttons = views(panel(), LabelButton.class, new ArrayList<>());
      // The rows: show avatar On, Off, show greeting On, Off.
      buttons.get(3).performAction();
      shadowOf(Looper.getMainLooper()).idle();
      // Both the static flag and the stored preference must turn false.
      assertFalse(Settings2.showHomeGreeting);
      assertFalse(prefs().getBoolean("show_home_greeting", true));
    } finally {
      Settings2.showHomeGreeting = true;
    }
  }

  @Test
  public void phoneSettingsPillOpensThePhonePage() {
    activity.activateShortcut(BarItem.PhoneSettings);
    // The pill opens section 11 and its phone guide in the Settings mode.
    assertEquals(11, panel().selectedSection);
    assertEquals(NavSection.Settings, views(panel(), PhoneGuideView.class, new ArrayList<>()).get(0).mode);
  }

  @Test
  public void backClosesTheShortcutsListAndReturnsToItsRow() {
    activity.openSettings(7);
    // Right moves focus into the section's rows; three steps down reach the shortcuts row that OK
    // then opens.
    key(KeyEvent.KEYCODE_DPAD_RIGHT);
    for (int i = 0; i < 3; i++) key(KeyEvent.KEYCODE_DPAD_DOWN);
    key(KeyEvent.KEYCODE_DPAD_CENTER);
    assertNotNull(panel().activeChild);
    key(KeyEvent.KEYCODE_BACK);
    // Back closes only the open list, leaving the panel up with focus returned to the row that
    // opened it.
    assertNull(panel().activeChild);
    assertSame(row(panel(), R.string.lite_shortcuts), panel().getFocused());
  }
}

/*
 * Checks the weather flow of HomeHelpers from both ends: a city typed into the settings dialog
 * must end up as the header's weather card, and a failed fetch must arm a backoff that holds off
 * later refreshes until the last attempt is old enough. The hosts these fetches reach are started
 * once for the class. HomeHelpers keeps its weather state in static fields, so forget wipes the
 * stored preferences and those fields under HomeHelpers.stateLock both before and after each test.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static app.orchard.tv.lite.TvTests.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import app.orchard.tv.lite.HomeActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import stubs.StubServer;
import tv.TvSession;

/** The weather city, the header's reading and the refresh backoff, from the stand-in hosts. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = TvSession.TV_SCREEN)
public class WeatherTest {
  @BeforeClass
  public static void startHosts() {
    // Runs once for the whole class, before any test, so both tests' fetches reach the hosts
    // StubServer serves.
    StubServer.start();
  }

  /** The weather state is static: no place and no backoff are taken from or left to another test. */
  @Before
  @After
  public void forget() {
    synchronized (HomeHelpers.stateLock) {
      // prefs stays null until loadState has run, so the first clear of a run may have nothing to
      // clear.
      if (HomeHelpers.prefs != null) HomeHelpers.prefs.edit().clear().commit();
      HomeHelpers.weatherSnapshot = null;
      HomeHelpers.weatherPlace = null;
      HomeHelpers.refreshBackoffActive = false;
      HomeHelpers.refreshBackoffStep = 0;
    }
  }


  @Test
  public void cityTypedInTheDialogBringsTheHeadersWeather() throws Exception {
    // Built with the home intent and setup, so the activity is created, started and resumed before
    // its panel stack is used.
    HomeActivity activity = Robolectric.buildActivity(HomeActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)).setup().get();
    activity.openSettings(2);
    // openSettings(2) leaves its page as the last entry of panelStack, the top panel.
    HomeMenuPanel panel = (HomeMenuPanel) activity.panelStack.get(activity.panelStack.size() - 1);
    new CallbackAdapter(21, panel).invoke();
    AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
    // The cast holds only because the dialog's view is the EditText itself.
    EditText input = (EditText) shadowOf(dialog).getView();
    input.setText("Shanghai");
    dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

    // The fetch completes off the calling thread, so the header's weather is polled instead of
    // read at once.
    waitFor(() -> activity.homeView.getClock().weather != null);
    StatusInfo card = activity.homeView.getClock().weather;
    assertNotNull(card);
    // The stored place is the name the geocoder returns, not the typed text.
    assertEquals("上海", HomeHelpers.weatherPlace);
    assertEquals(HomeHelpers.weatherSnapshot.celsius, card.code);
    assertTrue(HomeHelpers.isWeatherFresh(HomeHelpers.prefs));
  }

  @Test
  public void aFailedFetchWaitsOutItsBackoff() throws Exception {
    HomeHelpers.loadState(org.robolectric.RuntimeEnvironment.getApplication());
    // A place the geocoder does not know, without coordinates: the fetch fails.
    HomeHelpers.prefs.edit().putString("place", "Nowhere").remove("latitude").remove("longitude").remove("fetched_at").commit();
    List<Runnable> started = new ArrayList<>();
    // In place of an executor, execute only records each task, so the test decides when a fetch
    // runs and can count how many were started.
    kotlin.jvm.functions.Function1<Object, kotlin.Unit> execute = task -> { started.add((Runnable) task); return kotlin.Unit.INSTANCE; };
    kotlin.jvm.functions.Function0<kotlin.Unit> changed = () -> kotlin.Unit.INSTANCE;

    // With no fresh reading and no backoff, this first call hands exactly one task to execute.
    HomeHelpers.maybeRefreshWeather(4, changed, execute);
    assertEquals(1, started.size());
    // Running the task fails, which turns the backoff on at step 1.
    started.get(0).run();
    assertTrue(HomeHelpers.refreshBackoffActive);
    assertEquals(1, HomeHelpers.refreshBackoffStep);
    // Inside the backoff a second call starts nothing, so started still holds one task.
    HomeHelpers.maybeRefreshWeather(4, changed, execute);
    assertEquals(1, started.size());

    // Moving the last attempt back by 60,000 ms makes the wait look over, so the third call starts
    // a second task.
    HomeHelpers.lastRefreshAttempt -= 60_000L;
    HomeHelpers.maybeRefreshWeather(4, changed, execute);
    assertEquals(2, started.size());
    started.get(1).run();
    // The second failure raises the step from 1 to 2, and no reading has been stored as fresh.
    assertEquals(2, HomeHelpers.refreshBackoffStep);
    assertFalse(HomeHelpers.isWeatherFresh(HomeHelpers.prefs));
  }
}

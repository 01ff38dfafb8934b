/*
 * Starts HomeActivity as the home intent and checks its lifecycle flags and its Back handling:
 * with one panel pushed, a Back press empties panelStack and does not finish the activity.
 */
package app.orchard.tv.lite;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import tv.TvSession;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = TvSession.TV_SCREEN)
public class HomeActivityTest {
  @Test
  public void startsAsHomeAndClosesTopPanelOnBack() {
    ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class,
        new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)).setup();
    HomeActivity activity = controller.get();
    // setup has run the activity through resume, so the resumed flag must already be set.
    assertTrue(activity.resumed);
    assertFalse(activity.isFinishing());

    View panel = new View(activity);
    activity.pushPanel(panel, false);
    activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    assertTrue(activity.panelStack.isEmpty());
    assertFalse(activity.isFinishing());

    // Running the controller through pause, stop and destroy must set the destroyed flag.
    controller.pause().stop().destroy();
    assertTrue(activity.destroyed);
  }
}

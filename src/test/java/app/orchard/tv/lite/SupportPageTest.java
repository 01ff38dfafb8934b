/*
 * Opens the support page on a newly started home activity and checks its three views: the donation
 * codes, which zoom on OK and are left one level per Back, the contact accounts, whose first card
 * takes the focus, and the feedback page's code image. Cards are found by view tag inside the
 * content of the ImageHost held by the front ScreenLockView, where a "code-" tag ends in the
 * card's resource id. Images and cards appear after the triggering call returns, so the tests wait
 * until the content has children or an ImageView holds a BitmapDrawable.
 */
package app.orchard.tv.lite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static app.orchard.tv.lite.TvTests.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import app.core.HomeTask2;
import app.core.ImageHost;
import app.core.ScreenLockView;
import app.core.SupportAction;
import app.halotv.launcher.lite.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import tv.TvSession;

/** The support pages (support the author, contact and feedback). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = TvSession.TV_SCREEN)
public class SupportPageTest {
  private HomeActivity activity;
  private ImageHost host;

  @Before
  public void open() throws Exception {
    // Started with a MAIN intent in the HOME category, as a launcher is started.
    activity = Robolectric.buildActivity(HomeActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)).setup().get();
    activity.openSupport();
    host = ((ScreenLockView) activity.panelStack.get(activity.panelStack.size() - 1)).overlay;
    // The cards are added after openSupport returns, so lookups must wait for the first child.
    waitFor(() -> host.content.getChildCount() > 0);
  }


  private View card(String tag) {
    // findViewWithTag matches with equals, so the tag string must be built exactly as the page
    // builds it.
    View card = host.content.findViewWithTag(tag);
    assertNotNull(tag, card);
    return card;
  }

  /**
   * Depth-first search returning the first ImageView in tree order, or null when the subtree holds
   * none.
   */
  private static ImageView firstImage(View view) {
    if (view instanceof ImageView) return (ImageView) view;
    if (view instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
        ImageView found = firstImage(((ViewGroup) view).getChildAt(i));
        if (found != null) return found;
      }
    }
    return null;
  }

  private void back() {
    // A full key press, down then up, followed by idling so the page's response has run.
    activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    shadowOf(Looper.getMainLooper()).idle();
  }

  @Test
  public void donationCodeZoomsAndBackLeaves() throws Exception {
    card("code-" + R.drawable.donate_alipay);
    card("code-" + R.raw.donate_wechat).performClick();
    waitFor(() -> host.content.findViewWithTag("zoom-back") != null);
    assertEquals(R.raw.donate_wechat, host.selectedCode.resource);
    ImageView code = firstImage(card("zoom-back"));
    waitFor(() -> code.getDrawable() instanceof BitmapDrawable);
    assertTrue(code.getDrawable() instanceof BitmapDrawable);

    // The first Back only leaves the zoomed code and clears selectedCode; the second closes the
    // support page itself.
    back();
    assertNull(host.selectedCode);
    back();
    assertTrue(activity.panelStack.isEmpty());
  }

  @Test
  public void contactShowsAccountsAndFeedbackShowsItsCode() throws Exception {
    card("contact").performClick();
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(SupportAction.Contact, host.mode);
    // The first account's card takes the focus, so OK zooms its code.
    View douyin = card("code-" + R.drawable.lite_contact_douyin);
    assertTrue(douyin.isFocused());
    // The retry that the page posts when the first focus request fails.
    douyin.clearFocus();
    new HomeTask2(douyin, host, 12).run();
    assertTrue(douyin.isFocused());
    card("code-" + R.drawable.lite_contact_xiaohongshu);
    back();
    assertEquals(SupportAction.Support, host.mode);

    card("feedback").performClick();
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(SupportAction.Feedback, host.mode);
    // Without the phone page running, the code carries the issue form's address.
    waitFor(() -> {
      // The code image is looked for in the last child of the content.
      ImageView image = firstImage(host.content.getChildAt(host.content.getChildCount() - 1));
      return image != null && image.getDrawable() instanceof BitmapDrawable;
    });
    ImageView qr = firstImage(host.content.getChildAt(host.content.getChildCount() - 1));
    assertTrue(String.valueOf(qr.getDrawable()), qr.getDrawable() instanceof BitmapDrawable);
  }
}

package app.orchard.tv.lite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static app.orchard.tv.lite.TvTests.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;

import app.core.AppTile;
import app.core.CapsuleView;
import app.core.DeferredAction;
import app.core.DeferredActionTask;
import app.core.FlagSetterTask;
import app.core.HomeActionHandler;
import app.core.HomeBinder;
import app.core.HomeFunctionRef;
import app.core.HomeTask3;
import app.core.ItemCache;
import app.core.KidsKind;
import app.core.KidsSettingsPanel;
import app.core.LabelButton;
import app.core.TileLabel;
import app.core.LiteWebRouter;
import app.core.LockReasonType;
import app.core.LockView;
import app.core.PhotoAction;
import app.core.PinManager;
import app.core.PinPad;
import app.core.QuizQuestion;
import app.core.QuizView;
import app.core.RuleApplier;
import app.core.ScreenTimeManager;
import app.core.Settings2;
import app.core.VisualTheme;
import app.halotv.launcher.lite.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

import kotlin.Unit;
import kotlin.jvm.internal.Ref;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import tv.StandInApps;
import tv.TvSession;

/** Kids and elders modes, the parent PIN, the quiz and the screen-time ticker. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = TvSession.TV_SCREEN)
public class KidsModeTest {
  private static final String MUSIC = "com.example.tv.music";
  private HomeActivity activity;
  private LiteHomeGuard guard;

  @Before
  public void viewingHoursAllDay() throws Exception {
    StandInApps.install(RuntimeEnvironment.getApplication());
    // The default viewing hours start at 6:00; the tests must not depend on the hour they run at.
    stored().edit().putInt("start_minute", 0).commit();
  }

  @After
  public void disconnectGuard() {
    if (guard != null) guard.release();
  }

  private static SharedPreferences stored() {
    return RuntimeEnvironment.getApplication().getSharedPreferences("screen_time", Context.MODE_PRIVATE);
  }

  /** Kids mode stored as on, with Music allowed (what a set-up kids mode leaves behind). */
  private static SharedPreferences.Editor kidsModeOn() {
    return stored().edit().putString("kind", "kids").putBoolean("enabled", true).putBoolean("suspended", false)
        .putString("allowed_kids", MUSIC);
  }

  private void start() throws Exception {
    activity = Robolectric.buildActivity(HomeActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)).setup().get();
    waitFor(() -> !activity.allApps.isEmpty());
  }


  /** Moves the TV's clock on in 1 s steps, as the start command's advance does. */
  private static void advance(long ms) {
    for (long left = ms; left > 0; left -= 1000) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(1000, left)));
  }

  /** The home guard is connected and reports Music in front. */
  private void musicInFront() {
    guard = Robolectric.setupService(LiteHomeGuard.class);
    guard.onServiceConnected();
    AccessibilityEvent event = new AccessibilityEvent(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
    event.setPackageName(MUSIC);
    event.setClassName(".MusicActivity");
    guard.onAccessibilityEvent(event);
  }

  private View top() {
    return activity.panelStack.isEmpty() ? null : activity.panelStack.get(activity.panelStack.size() - 1);
  }

  /** Types a PIN with the remote's digit keys and waits for its check or save. */
  private void typePin(String pin) throws Exception {
    PinPad pad = (PinPad) top();
    for (char c : pin.toCharArray()) {
      int code = KeyEvent.KEYCODE_0 + (c - '0');
      activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
      activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
    }
    waitFor(() -> pad.pending == null);
  }

  /** Creates the PIN on the PinPad showing in Create mode (digits, entered twice). */
  private void createPin(String pin) throws Exception {
    new FlagSetterTask((PinPad) top(), 0).invoke();
    typePin(pin);
    typePin(pin);
    waitFor(() -> Settings2.hasPin);
  }

  private static List<CapsuleView> capsules(View root, List<CapsuleView> found) {
    if (root instanceof CapsuleView) found.add((CapsuleView) root);
    if (root instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) capsules(((ViewGroup) root).getChildAt(i), found);
    }
    return found;
  }

  /** The n-th button of the top panel described or labelled so. */
  private CapsuleView capsule(String text, int n) {
    for (CapsuleView view : capsules(top(), new ArrayList<>())) {
      String label = view instanceof LabelButton ? ((LabelButton) view).label : view instanceof TileLabel ? ((TileLabel) view).text
          : view instanceof app.core.ListItem ? ((app.core.ListItem) view).text : null;
      if ((text.equals(String.valueOf(view.getContentDescription())) || text.equals(label)) && n-- == 0) return view;
    }
    List<String> seen = new ArrayList<>();
    for (CapsuleView view : capsules(top(), new ArrayList<>())) seen.add(view.getClass().getSimpleName() + ":" + view.getContentDescription() + ":" + (view instanceof LabelButton ? ((LabelButton) view).label : ""));
    throw new AssertionError("no button " + text + " in " + top() + " " + seen);
  }

  private CapsuleView capsule(String text) {
    return capsule(text, 0);
  }

  private CapsuleView capsule(Class<?> action) {
    for (CapsuleView view : capsules(top(), new ArrayList<>())) if (action.isInstance(view.getAction())) return view;
    throw new AssertionError("no button running " + action.getSimpleName());
  }

  private AppTile app(String pkg) {
    for (AppTile app : activity.allApps) if (app.key.equals(pkg)) return app;
    throw new AssertionError("no app " + pkg);
  }

  private List<String> visibleKeys() {
    List<String> keys = new ArrayList<>();
    for (AppTile app : activity.visibleApps) keys.add(app.key);
    return keys;
  }

  @Test
  public void kidsModeSetUpShowsAllowedAppsRefusesOthersLocksAndParentGrants() throws Exception {
    start();
    // Settings section 5's configure button asks for a new PIN first, then shows the setup.
    new HomeFunctionRef(activity, 2).invoke(KidsKind.Kids);
    createPin("1234");
    waitFor(() -> top() instanceof KidsSettingsPanel);
    capsule("Music").performAction();
    capsule("30", 0).performAction();
    capsule("30", 1).performAction();
    capsule(DeferredAction.class).performAction();
    waitFor(() -> visibleKeys().equals(List.of(MUSIC)));
    assertTrue(ScreenTimeManager.isKidsActive());
    assertNull(top());

    activity.launchApp(app("com.example.tv.files"), false);
    assertNull(shadowOf(activity).getNextStartedActivity());
    assertEquals(activity.getString(R.string.kids_blocked, "File Manager"), ShadowToast.getTextOfLatestToast());

    advance(31 * 60_000L);
    assertEquals(LockReasonType.dayUsed, ((LockView) top()).lock);
    // The parent button asks for the PIN, then a grant of 15 minutes takes the lock away.
    capsule(activity.getString(R.string.kids_parent)).performAction();
    typePin("1234");
    capsule(activity.getString(R.string.kids_grant, 15)).performAction();
    waitFor(() -> top() == null);
    assertNull(ScreenTimeManager.overlay);
  }

  @Test
  public void eldersModeShowsItsHomeAndSurvivesARestart() throws Exception {
    start();
    // Settings section 9's configure button; no PIN is asked for the elders mode.
    new HomeFunctionRef(activity, 2).invoke(KidsKind.Elders);
    waitFor(() -> top() instanceof KidsSettingsPanel);
    capsule("Music").performAction();
    capsule(DeferredAction.class).performAction();
    waitFor(() -> visibleKeys().equals(List.of(MUSIC)));
    assertTrue(ScreenTimeManager.isEldersActive());
    assertEquals(VisualTheme.HighContrast, Settings2.getContrastMode());

    // A new process starts from the stored state.
    activity.finish();
    ScreenTimeManager.enabled = false;
    ScreenTimeManager.mode = KidsKind.Kids;
    start();
    waitFor(() -> visibleKeys().equals(List.of(MUSIC)));
    assertTrue(ScreenTimeManager.isEldersActive());
  }

  @Test
  public void parentPinRefusesWrongEntriesAndHoldsTheCooldown() throws Exception {
    start();
    // The settings PIN switch creates it.
    new HomeActionHandler(activity, 11).invoke(true);
    createPin("2580");
    waitFor(() -> !(top() instanceof PinPad));
    boolean[] ran = {false};
    activity.verifyParentIfConfigured(() -> { ran[0] = true; return Unit.INSTANCE; });
    PinPad pad = (PinPad) top();
    for (int i = 0; i < 5; i++) typePin("1111");
    assertEquals(Integer.valueOf(R.string.pin_cooldown), pad.messageRes);
    typePin("2580");
    assertFalse(ran[0]);
    advance(61_000L);
    typePin("2580");
    assertTrue(ran[0]);
    assertFalse(activity.panelStack.contains(pad));
  }

  @Test
  public void parentQuestionBankAnsweredRightEarnsMinutes() throws Exception {
    // A break that needs the quiz is due; the parent's bank has two questions.
    kidsModeOn().putInt("break_every", 10).putBoolean("break_requires_quiz", true).putInt("quiz_daily_limit", 0)
        .putString("usage_day", new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date())).putLong("continuous_ms", 10 * 60_000L).putInt("quiz_question_count", 2).putInt("quiz_pass_count", 2).commit();
    RuntimeEnvironment.getApplication().getSharedPreferences("halo_parent_questions_v1", Context.MODE_PRIVATE).edit()
        .putBoolean("enabled", true)
        .putString("banks", "[{\"questions\":[{\"prompt\":\"2 + 2\",\"choices\":[\"3\",\"4\"],\"answers\":[1]},"
            + "{\"prompt\":\"The sky is\",\"choices\":[\"blue\",\"green\"],\"answers\":[0]}]}]").commit();
    start();
    waitFor(() -> top() instanceof QuizView);
    for (int i = 0; i < 2; i++) {
      String prompt = ((app.core.QuizQuestion) ((QuizView) top()).questions.get(i)).prompt;
      capsule(prompt.equals("2 + 2") ? "4" : "blue").performAction();
      capsule(HomeTask3.class).performAction();
    }
    assertEquals(2, ((QuizView) top()).score);
    capsule(HomeTask3.class).performAction();
    waitFor(() -> top() == null);
    assertEquals(10 * 60_000L, ScreenTimeManager.usage.quizBudget);
    assertEquals(1, ScreenTimeManager.usage.quizRenewalsUsed);
  }

  @Test
  public void builtInPoolsHoldGeneratedQuestionsWithTheAnswerFirst() {
    // Without a parent bank, the Starter stage (5) holds the generated counting questions and the
    // parsed English lines, each with its answer as the first option.
    List<QuizQuestion> starter = new ArrayList<>();
    for (Object pool : (List<?>) ItemCache.cache.getValue()) {
      for (Object item : (List<?>) pool) if (((QuizQuestion) item).stage == 5) starter.add((QuizQuestion) item);
    }
    int counting = 0;
    for (QuizQuestion q : starter) {
      if (q.subject == 1 && q.prompt.endsWith(" 后面数到几？")) {
        counting++;
        assertEquals(String.valueOf(Integer.parseInt(q.prompt.split(" ")[0]) + 1), q.choices.get(0));
        assertEquals(Set.of(0), q.answers);
      }
    }
    assertEquals(9, counting);
    assertTrue(starter.contains(new QuizQuestion("“猫”的英文是？", List.of("cat", "dog", "fish"), Set.of(0), 1, 5, 2)));
  }

  @Test
  public void tickerCountsWarnsLocksAndBringsHomeToTheFront() throws Exception {
    // A one-minute day, with Music in front.
    kidsModeOn().putInt("weekday_minutes", 1).putInt("weekend_minutes", 1).commit();
    start();
    musicInFront();
    advance(20_000L);
    assertTrue(ScreenTimeManager.usage.usedMs >= 10_000L);
    assertEquals(activity.getString(R.string.kids_warn, 1), ShadowToast.getTextOfLatestToast());

    advance(60_000L);
    assertEquals(LockReasonType.dayUsed, ScreenTimeManager.overlay);
    assertTrue(top() instanceof LockView);
    Intent front = shadowOf(guard).getNextStartedActivity();
    assertEquals(new ComponentName(activity, HomeActivity.class), front.getComponent());
  }

  @Test
  public void legacyOverlayPathStaysOffFromSdk21() throws Exception {
    // Blocking other apps is on for kids, but the overlay path runs only below SDK 21.
    kidsModeOn().commit();
    start();
    assertTrue(ScreenTimeManager.isKidsActive() && ScreenTimeManager.blockOthers);
    assertFalse(ScreenTimeManager.isLegacyOverlayNeeded());
    advance(30_000L);
    assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
  }

  @Test
  public void phoneConfiguresGrantsAndLeavesWithThePin() throws Exception {
    start();
    PinManager.INSTANCE.storePin(Settings2.prefs, "1234", false);
    Settings2.loadPinState();
    // The phone page's routes 21 (config), 19 (allow) and 22 (leave) act on this state.
    LiteWebRouter router = new LiteWebRouter(activity, "/", new HomeBinder(activity), 0);
    LinkedHashMap<String, String> form = new LinkedHashMap<>();
    form.put("kind", "kids");
    form.put("enabled", "1");
    form.put("editOnly", "0");
    form.put("allowed", MUSIC);
    form.put("weekday", "30");
    Ref.BooleanRef kidsLocked = new Ref.BooleanRef();
    assertTrue((Boolean) new RuleApplier(form, router, "1234", kidsLocked, 1).invoke());
    assertTrue(ScreenTimeManager.isKidsActive());
    assertEquals(30, ScreenTimeManager.rules.weekdayMinutes);

    new DeferredActionTask(6, 15).invoke();
    assertTrue(ScreenTimeManager.usage.allowUntil > System.currentTimeMillis() + 14 * 60_000L);

    assertFalse((Boolean) new PhotoAction(router, "9999", 1).invoke());
    assertTrue(ScreenTimeManager.isKidsActive());
    assertTrue((Boolean) new PhotoAction(router, "1234", 1).invoke());
    assertFalse(ScreenTimeManager.isActive());
    assertNotNull(stored().getString("allowed_kids", null));
  }

  @Test
  public void eldersLeaveWithoutThePinAndTheirLockedDesktopOffersOnlyOpenAndInfo() throws Exception {
    stored().edit().putString("kind", "elders").putBoolean("enabled", true).putBoolean("suspended", false)
        .putString("allowed_elders", MUSIC).putBoolean("elders_desktop_locked", true).commit();
    start();
    PinManager.INSTANCE.storePin(Settings2.prefs, "1234", false);
    Settings2.loadPinState();
    // The elders' desktop lock locks the tile menu as the home lock does: Open and App info only.
    activity.openAppFromTile(app(MUSIC), new View(activity));
    assertEquals(2, ((app.core.AnchoredPanel) top()).rows.size());
    // Leaving elders mode asks no PIN (only kids mode does): the mode ends and home shows.
    activity.showAppDialog(app.core.Screen.Main, false, null);
    capsule(activity.getString(R.string.cc_elders_leave)).performAction();
    assertFalse(ScreenTimeManager.isActive());
    assertNull(top());
  }

  @Test
  public void quizBreakWithoutADailyLimitTakesTheFirstKeyOverTheScreensaver() throws Exception {
    // A one-minute break that needs the quiz, no daily quiz limit stored; the parent's bank has one question.
    kidsModeOn().putInt("break_every", 1).putBoolean("break_requires_quiz", true)
        .putInt("quiz_question_count", 1).putInt("quiz_pass_count", 1).commit();
    RuntimeEnvironment.getApplication().getSharedPreferences("halo_parent_questions_v1", Context.MODE_PRIVATE).edit()
        .putBoolean("enabled", true)
        .putString("banks", "[{\"questions\":[{\"prompt\":\"2 + 2\",\"choices\":[\"3\",\"4\"],\"answers\":[1]}]}]").commit();
    start();
    musicInFront();
    activity.showScreensaver();
    advance(70_000L);
    QuizView quiz = (QuizView) top();
    // The quiz takes the keys as soon as it shows: the first OK picks an answer.
    TvTests.key(activity, KeyEvent.KEYCODE_DPAD_CENTER);
    assertNull(activity.screensaverView);
    assertFalse(quiz.selectedIndices.isEmpty());
  }
}

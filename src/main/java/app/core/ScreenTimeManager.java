/*
 * Keeps the app's screen-time state in static fields: load reads it from the "screen_time"
 * preferences, and setters write each change back. Many setters then call refresh, which reposts
 * refreshTask on the main-thread handler and invokes changeListener. Limits flow through evaluate:
 * it rolls the usage day in updateUsageDay, then asks HomeHelpers for a lock reason, while
 * applyUsage and nextAllowedTime derive the next usage record and the time left. After load, usage
 * changes only through saveUsage, which also stores a boot-bound copy of short break ends so that
 * a wall-clock change within the same boot does not move them. loadQuizQuestions builds a quiz
 * from a parent question bank and the built-in pools.
 */
package app.core;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.Toast;

import app.orchard.tv.lite.HomeActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TimeZone;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.collections.EmptyList;
import kotlin.collections.EmptySet;
import kotlin.collections.MapsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.random.Random;
import kotlin.ranges.IntProgression;
import kotlin.ranges.RangesKt;
import kotlin.sequences.FilteringSequence;
import kotlin.sequences.SequencesKt;
import kotlin.text.StringsKt;
import org.json.JSONArray;
import org.json.JSONException;

/* Screen-time controller: kid-friendly home and viewing limits. */
public final class ScreenTimeManager {
    public static final ScreenTimeManager INSTANCE = new ScreenTimeManager();

    /**
     * Posts go to the main thread, so refreshTask runs there; scheduleRefresh uses this handler to
     * drop a queued run before posting a new one.
     */
    public static final Handler handler = new Handler(Looper.getMainLooper());
    public static Context appContext;
    public static SharedPreferences prefs;
    /**
     * Stays false until load finishes, and scheduleRefresh does nothing before then.
     */
    public static boolean ready;

    public static boolean enabled;
    public static KidsKind mode = KidsKind.Kids;
    public static long suspendStartMs;
    /**
     * Holds the lines stored under "allowed_" plus the mode key; an empty list keeps isActive
     * false whatever the switches say.
     */
    public static List allowedPackages = EmptyList.INSTANCE;
    public static Set blockedPackages = EmptySet.INSTANCE;
    /**
     * Defaults to true because mode starts as Kids; load and setMode use the same Kids-only
     * default.
     */
    public static boolean blockOthers = true;
    /**
     * setEnabled sets this together with enabled, so a newly enabled mode starts suspended and
     * isActive stays false until resumeFromSuspend clears it.
     */
    public static boolean suspended;
    /**
     * Matches the defaults load falls back to; a quiz daily limit of -1 sets no cap, because
     * nextLimitWarning only caps positive limits.
     */
    public static KidsRules rules = new KidsRules(0, 0, 360, 0, 0, 5, false, -1);
    public static FamilyDesktop dockConfig = new FamilyDesktop(4, 4, true, false);
    /** The home board's name for dockConfig (followApp: the elders backdrop follows the focused app); assigned with it. */
    public static FamilyDesktop eldersTheme = dockConfig;
    /**
     * After load, only saveUsage replaces this, and only once the record has been written.
     */
    public static KidsUsage usage = new KidsUsage(0L, 0L, 0L, 63);
    public static InstallIdentity restClock;
    /**
     * Empty until a day is stored, so the first updateUsageDay call always rolls to today's key,
     * with no carried-over limit since "" does not parse.
     */
    public static String usageDay = "";
    public static long lastSyncMs;
    public static LockReason overlay;
    public static boolean dismissed;
    public static long lastCheckMs;
    public static int gradeFilter;
    public static int subjectFilter;
    public static boolean bootFlag;

    public static UsageTracker elderClock;
    public static int elderReminderMinutes;

    /**
     * Invoked by refresh and notifyChanged; as a non-final static it can be replaced by other
     * code.
     */
    public static Function0 changeListener = new B.KindAction(9);
    /** Shows a kids-mode message (a warning, an app kept away) as a long toast. */
    public static Function1 prefsWriter = text -> {
        Toast.makeText(appContext, (String) text, Toast.LENGTH_LONG).show();
        return Unit.INSTANCE;
    };

    /**
     * Minutes of viewing a passed quiz can earn; setQuizRewardMax keeps it within 1 to 120.
     */
    public static int quizRewardMax = 10;
    public static QuizFormat quizConfig;
    public static int quizState;
    public static long lastBringBackMs;

    public static final DueItem scheduler;
    public static final KidsLockTicker refreshTask;

    static {
        // Uses the same clamps as load and setQuizCounts, giving 5 questions with 4 to pass until
        // stored values are read.
        int q = RangesKt.coerceIn(5, 1, 10);
        quizConfig = new QuizFormat(q, RangesKt.coerceIn(4, 1, q));
        // Half of Long.MIN_VALUE lies far in the past yet, unlike Long.MIN_VALUE, keeps now minus
        // this value within long range.
        lastBringBackMs = Long.MIN_VALUE / 2;
        scheduler = new DueItem();
        refreshTask = new KidsLockTicker();
    }

    public static final HashMap<String, Boolean> launchableCache = new HashMap<>();

    /**
     * Reads the stored mode, rules, quiz settings and today's usage (prefs "screen_time"; the elder
     * reminder's counters in "elder_reminder") and starts the ticker. HomeActivity calls it on start.
     */
    public static void load(Context context) {
        // The application context is kept so the static field does not hold on to an activity.
        appContext = context.getApplicationContext();
        prefs = appContext.getSharedPreferences("screen_time", 0);
        // restClock needs prefs, so it is built after prefs is opened; updateUsageDay and
        // saveUsage read its boot id.
        restClock = new InstallIdentity(appContext, prefs);
        elderClock = new UsageTracker(appContext.getSharedPreferences("elder_reminder", 0));
        mode = KidsKind.fromKey(prefs.getString("kind", null));
        // The mode is read first because the allowed list and the block_others default both depend
        // on it.
        allowedPackages = loadAllowedPackages(mode);
        blockOthers = prefs.getBoolean("block_others", mode == KidsKind.Kids);
        enabled = prefs.getBoolean("enabled", false);
        suspended = prefs.getBoolean("suspended", false);
        rules = new KidsRules(prefs.getInt("weekday_minutes", 0), prefs.getInt("weekend_minutes", 0),
                prefs.getInt("start_minute", 360), prefs.getInt("end_minute", 0), prefs.getInt("break_every", 0),
                prefs.getInt("break_minutes", 5), prefs.getBoolean("break_requires_quiz", false), prefs.getInt("quiz_daily_limit", -1));
        dockConfig = new FamilyDesktop(prefs.getInt("kids_dock_columns", 4), prefs.getInt("elders_dock_columns", 4),
                prefs.getBoolean("elders_follow_app", true), prefs.getBoolean("elders_desktop_locked", false));
        eldersTheme = dockConfig;
        elderReminderMinutes = prefs.getInt("elder_reminder_minutes", 0);
        int q = RangesKt.coerceIn(prefs.getInt("quiz_question_count", 5), 1, 10);
        quizConfig = new QuizFormat(q, RangesKt.coerceIn(prefs.getInt("quiz_pass_count", 4), 1, q));
        quizRewardMax = prefs.getInt("quiz_reward_max", 10);
        gradeFilter = prefs.getInt("quiz_stage", 0);
        subjectFilter = prefs.getInt("quiz_subject", 0);
        usageDay = prefs.getString("usage_day", "");
        usage = new KidsUsage(prefs.getLong("used_ms", 0L), prefs.getLong("continuous_ms", 0L), prefs.getLong("break_until", 0L),
                prefs.getLong("allow_until", 0L), prefs.getLong("quiz_budget", 0L), prefs.getInt("quiz_renewals_used", 0));
        // Overlay, suspend start and boot flag are not read from prefs and start cleared on every
        // load.
        overlay = null;
        suspendStartMs = 0L;
        bootFlag = false;
        // ready is set last, so the scheduleRefresh call below is the first to post the ticker.
        ready = true;
        scheduleRefresh();
    }

    public static void grantTime(Integer minutes) {
        long now = System.currentTimeMillis();
        // The day is rolled first, so a date change is applied before the new allowance is
        // written.
        updateUsageDay(now);
        long allowUntil;
        if (minutes == null) {
            // allowed until the start of the next day
            Calendar calendar = Calendar.getInstance(TimeZone.getDefault());
            calendar.setTimeInMillis(now);
            // add(5, 1) adds one to DAY_OF_MONTH, and fields 11 to 14 zero the hour, minute,
            // second and millisecond, giving the coming midnight in the device zone.
            calendar.add(5, 1);
            calendar.set(11, 0);
            calendar.set(12, 0);
            calendar.set(13, 0);
            calendar.set(14, 0);
            allowUntil = calendar.getTimeInMillis();
        } else {
            // A running allowance is extended, not replaced: with 10 minutes left, granting 15
            // gives 25 minutes from now. minutes * 60_000L is computed in long.
            allowUntil = Math.max(now, usage.allowUntil) + minutes * 60_000L;
        }
        // Mask 33 keeps usedMs and quizRenewalsUsed and sets continuous time, break end and quiz
        // budget to 0, so a grant also ends any running break.
        saveUsage(KidsUsage.copy$default(usage, 0L, 0L, 0L, allowUntil, 0L, 0, 33), false);
        refresh();
    }

    public static List loadAllowedPackages(KidsKind k) {
        String stored = prefs.getString("allowed_" + k.key, null);
        // With no stored entry the list is empty; otherwise the text is split into lines, and only
        // lines passing SettingsUpdater(5) are kept.
        return stored == null
                ? EmptyList.INSTANCE
                : SequencesKt.toList(new FilteringSequence(StringsKt.lineSequence(stored), true, new SettingsUpdater(5)));
    }

    public static boolean hasAccessTo(KidsKind target) {
        // Elders needs only a non-empty list; Kids also needs Settings2.hasPin.
        return !loadAllowedPackages(target).isEmpty()
                && (target == KidsKind.Elders || Settings2.hasPin);
    }

    /**
     * Whether changes to a mode other than Kids must carry the parent PIN: only once a PIN exists,
     * so a mode set up without one stays editable (Kids always asks, see hasAccessTo).
     */
    public static boolean pinRequired() {
        return Settings2.hasPin;
    }

    public static void refresh() {
        scheduleRefresh();
        changeListener.invoke();
    }

    public static void notifyChanged() {
        changeListener.invoke();
    }

    public static void setDockConfig(FamilyDesktop config) {
        // An equal config causes no write and no refresh; otherwise both aliases take the new
        // value before its four keys are written.
        if (!config.equals(dockConfig)) {
            dockConfig = config;
            eldersTheme = config;
            SharedPreferences.Editor ed = prefs.edit();
            ed = ed.putInt("kids_dock_columns", config.kidsColumns);
            ed = ed.putInt("elders_dock_columns", config.eldersColumns);
            ed = ed.putBoolean("elders_follow_app", config.followApp);
            ed.putBoolean("elders_desktop_locked", config.locked).apply();
            refresh();
        }
    }

    public static void setElderReminderMinutes(int minutes) {
        // Clamped to 0 to 1440, the number of minutes in a day.
        elderReminderMinutes = RangesKt.coerceIn(minutes, 0, 1440);
        UsageTracker ec = elderClock;
        // A new interval restarts the elder tracker's counting; the tracker is saved only when it
        // had something to clear.
        if (ec.minutes != 0 || ec.watched != 0L) {
            ec.minutes = 0;
            ec.last = 0L;
            ec.watched = 0L;
            ec.save();
        }
        SharedPreferences.Editor pf = prefs.edit();
        pf.putInt("elder_reminder_minutes", elderReminderMinutes);
        pf.apply();
    }

    public static void setEnabled(boolean on) {
        enabled = on;
        // Enabling leaves the mode suspended until resumeFromSuspend, and disabling also clears
        // any suspension.
        suspended = on;
        SharedPreferences.Editor pf = prefs.edit();
        pf.putBoolean("enabled", on);
        pf.putBoolean("suspended", suspended);
        pf.apply();
        refresh();
    }

    /** The mode is on while screen time is enabled, even before resumeFromSuspend lets its limits act. */
    public static boolean isModeOn() {
        return enabled;
    }

    public static void turnOff() {
        setEnabled(false);
    }

    /** Writes the chosen mode and its switches together, after setMode and setEnabled changed them. */
    public static void persist() {
        SharedPreferences.Editor pf = prefs.edit();
        pf = pf.putString("kind", mode.key);
        pf = pf.putBoolean("enabled", enabled);
        pf = pf.putBoolean("suspended", suspended);
        pf.putBoolean("block_others", blockOthers).apply();
    }

    public static void setMode(KidsKind k) {
        String key = k.key;
        // Reselecting the current mode leaves its list, blocked set and switch untouched.
        if (mode == k) {
            return;
        }
        mode = k;
        allowedPackages = loadAllowedPackages(k);
        blockedPackages = EmptySet.INSTANCE;
        // block_others is kept per mode under "block_others_" plus the key, defaulting to true
        // only for Kids, and copied to the plain key that load reads.
        blockOthers = prefs.getBoolean("block_others_" + key, k == KidsKind.Kids);
        SharedPreferences.Editor pf = prefs.edit();
        pf = pf.putString("kind", key);
        pf = pf.putBoolean("block_others", blockOthers);
        // Drops the shared "allowed_packages" key, since lists are read from per-mode keys;
        // nothing here triggers a refresh.
        pf.remove("allowed_packages").apply();
    }

    public static void setQuizCounts(int questionCount, int passCount) {
        int q = RangesKt.coerceIn(questionCount, 1, 10);
        // The pass count cannot exceed the question count: (12, 9) stores 10 and 9, and (3, 5)
        // stores 3 and 3.
        int pass = RangesKt.coerceIn(passCount, 1, q);
        quizConfig = new QuizFormat(q, pass);
        prefs.edit().putInt("quiz_question_count", q).putInt("quiz_pass_count", pass).apply();
    }

    public static void setQuizRewardMax(int max) {
        quizRewardMax = RangesKt.coerceIn(max, 1, 120);
        SharedPreferences.Editor pf = prefs.edit();
        pf.putInt("quiz_reward_max", quizRewardMax).apply();
    }

    public static void setRules(KidsRules next) {
        if (!next.equals(rules)) {
            // If the break settings are unchanged, mask 55 clears only allowUntil; if any changes,
            // mask 33 also clears continuous time, break end and quiz budget, so the old rhythm
            // does not carry over.
            KidsUsage nextUsage = next.breakEvery == rules.breakEvery
                    && next.breakMinutes == rules.breakMinutes
                    && next.breakRequiresQuiz == rules.breakRequiresQuiz
                    ? KidsUsage.copy$default(usage, 0L, 0L, 0L, 0L, 0L, 0, 55)
                    : KidsUsage.copy$default(usage, 0L, 0L, 0L, 0L, 0L, 0, 33);
            // Usage is written only when clearing actually changed something.
            if (!nextUsage.equals(usage)) {
                saveUsage(nextUsage, false);
            }
        }
        // These steps run even for equal rules: the rule keys are rewritten through
        // C.KindCallback(6, next) and a ticker run is queued.
        rules = next;
        applyEdits(new C.KindCallback(6, next));
        scheduleRefresh();
    }

    public static boolean isActive() {
        return enabled && !suspended && !allowedPackages.isEmpty();
    }

    public static boolean isEldersActive() {
        return isActive() && mode == KidsKind.Elders;
    }

    public static boolean isKidsActive() {
        return isActive() && mode == KidsKind.Kids;
    }

    public static void deactivate() {
        long now = System.currentTimeMillis();
        // A running break is ended before the mode turns off, so it does not resume when the
        // mode is turned back on.
        if (usage.breakUntil > now) {
            // Mask 41 keeps usedMs, allowUntil and quizRenewalsUsed and sets continuous time,
            // break end and quiz budget to 0.
            saveUsage(KidsUsage.copy$default(usage, 0L, 0L, 0L, 0L, 0L, 0, 41), false);
        }
        setEnabled(false);
    }

    public static LockReason evaluate(long now) {
        // Elders mode has no viewing limits, so only an active Kids mode is checked.
        if (!isActive() || mode == KidsKind.Elders) {
            return null;
        }
        // The day is rolled first, so the status is computed on today's record.
        updateUsageDay(now);
        return HomeHelpers.usageStatus(rules, usage, now);
    }

    public static boolean launchHome() {
        try {
            // FLAG_ACTIVITY_NEW_TASK | FLAG_ACTIVITY_RESET_TASK_IF_NEEDED
            appContext.startActivity(new Intent(appContext, HomeActivity.class)
                    .setAction("android.intent.action.MAIN")
                    .addFlags(270532608));
            return true;
        } catch (Throwable t) {
            return false;
        }
    }

    public static void scheduleRefresh() {
        if (!ready) return;
        // Removing a queued run first means several calls made before the handler runs collapse
        // into one run.
        handler.removeCallbacks(refreshTask);
        handler.post(refreshTask);
    }

    public static void applyEdits(Function1 edit) {
        // The callback fills one editor, which is applied asynchronously once the callback
        // returns.
        SharedPreferences.Editor ed = prefs.edit();
        edit.invoke(ed);
        ed.apply();
    }

    public static List loadQuizQuestions() {
        // Stored entries come one per line and are filtered by SettingsUpdater(6); the set gives
        // partitionAndMerge fast lookups.
        String raw = prefs.getString("quiz_seen", "");
        List seenList = SequencesKt.toList(new FilteringSequence(StringsKt.lineSequence(raw == null ? "" : raw), true, new SettingsUpdater(6)));
        HashSet seen = new HashSet(MapsKt.mapCapacity(CollectionsKt.collectionSizeOrDefault(seenList, 12)));
        CollectionsKt.toCollection(seenList, seen);
        int maxDifficulty = gradeFilter;
        int subject = subjectFilter;
        Iterable parentQuestions;
        // The parent bank is read under the HomeHelpers lock, so it does not interleave with other
        // code synchronized on that object.
        synchronized (HomeHelpers.INSTANCE) {
            SharedPreferences bankPrefs = appContext.getSharedPreferences("halo_parent_questions_v1", 0);
            if (!bankPrefs.getBoolean("enabled", false)) {
                parentQuestions = EmptyList.INSTANCE;
            } else {
                try {
                    // Takes the bank at index "selected" in "banks"; a bad index, malformed JSON
                    // or an IllegalArgumentException from parsing leaves no parent questions.
                    JSONArray questions = new JSONArray(bankPrefs.getString("banks", "[]"))
                            .getJSONObject(bankPrefs.getInt("selected", 0)).getJSONArray("questions");
                    parentQuestions = HomeHelpers.parseQuestions(questions);
                } catch (JSONException | IllegalArgumentException e) {
                    parentQuestions = EmptyList.INSTANCE;
                }
            }
        }
        int count = quizConfig.questionCount;
        Random.Default rng = Random.Default;
        // Clamped again, so the count is within 1 to 10 whatever quizConfig holds.
        count = RangesKt.coerceIn(count, 1, 10);

        // parent questions, one per prompt
        HashSet prompts = new HashSet();
        ArrayList distinct = new ArrayList();
        for (Object item : parentQuestions) {
            // Set.add returns false for a repeated prompt, so only the first question with each
            // prompt is kept.
            if (prompts.add(((QuizQuestion) item).prompt)) {
                distinct.add(item);
            }
        }
        // Parent questions are taken first, and the built-in pools only fill the places left.
        List pool = ItemCache.partitionAndMerge(rng, seen, distinct);

        List selected = CollectionsKt.take(pool, count);
        List result = CollectionsKt.toMutableList(selected);
        if (result.size() < count) {
            // Prompts already picked are entered here so the pools cannot repeat them.
            HashSet chosen = new HashSet();
            for (Object item : result) {
                chosen.add(((QuizQuestion) item).prompt);
            }

            List candidatePools = (List) ItemCache.cache.getValue();
            ArrayList candidates = new ArrayList(CollectionsKt.collectionSizeOrDefault(candidatePools, 10));
            for (Object poolItem : candidatePools) {
                ArrayList filtered = new ArrayList();
                for (Object item : (Iterable) poolItem) {
                    QuizQuestion q = (QuizQuestion) item;

                    // With a grade chosen, questions of stage 0 still pass, along with those of
                    // that exact stage.
                    if (maxDifficulty != 0) {
                        int diff = q.stage;
                        if (diff != 0 && diff != maxDifficulty) {
                            continue;
                        }
                    }
                    // The subject test runs before chosen.add, so a rejected question's prompt is
                    // not recorded and stays open to the leftovers pass below.
                    if ((subject == 0 || q.subject == subject) && chosen.add(q.prompt)) {
                        filtered.add(item);
                    }
                }
                candidates.add(filtered);
            }
            // Without filters, the pools are visited in shuffled order, so no pool always comes
            // first.
            if (maxDifficulty == 0 && subject == 0) {
                List shuffledCandidates = CollectionsKt.shuffled(candidates, rng);
                ArrayList perList = new ArrayList(CollectionsKt.collectionSizeOrDefault(shuffledCandidates, 10));
                for (Object o : shuffledCandidates) {
                    List merged = ItemCache.partitionAndMerge(rng, seen, (List) o);
                    perList.add(merged.iterator());
                }
                // take one question from each pool in turn until enough are picked or all pools are empty
                if (result.size() < count && !perList.isEmpty()) {
                    outer:
                    while (true) {
                        // Example: with count 5, one parent question and pools A, B and C, the
                        // first round adds A1, B1 and C1, the second adds A2, and the size check
                        // stops before B2.
                        int count2 = perList.size();
                        int k = 0;
                        // This first scan only tests whether any pool still has items, and the
                        // loop ends once all are spent.
                        boolean allEmpty = true;
                        while (k < count2) {
                            Object item = perList.get(k);
                            Iterator iter = (Iterator) item;

                            if (iter.hasNext()) {
                                allEmpty = false;
                                break;
                            }
                            k++;
                        }
                        if (allEmpty) break outer;

                        count2 = perList.size();
                        k = 0;
                        while (k < count2) {
                            Object item = perList.get(k);
                            Iterator iter = (Iterator) item;

                            if (result.size() == count) break outer;
                            if (iter.hasNext()) {
                                result.add(iter.next());
                            }
                            k++;
                        }
                        if (result.size() >= count) break;
                    }
                }
            } else {
                // With a filter set, all matching questions go into one list, and only the missing
                // number is taken from it.
                result.addAll(CollectionsKt.take(ItemCache.partitionAndMerge(rng, seen, CollectionsKt.flatten(candidates)), count - result.size()));
            }
            // If still short, any cached question whose prompt is not yet in chosen is allowed,
            // including those the stage or subject test turned away.
            if (result.size() < count) {
                List allItems = CollectionsKt.flatten((List) ItemCache.cache.getValue());
                List leftovers = new ArrayList();
                for (Object item : allItems) {
                    if (chosen.add(((QuizQuestion) item).prompt)) {
                        leftovers.add(item);
                    }
                }
                result.addAll(CollectionsKt.take(ItemCache.partitionAndMerge(rng, seen, leftovers), count - result.size()));
            }
        }
        // rotation is 0 to 59 and offsets the target answer slot of each question.
        int rotation = Random.Default.nextInt(60);
        List reordered = new ArrayList(CollectionsKt.collectionSizeOrDefault(result, 10));

        int phase2 = 0;
        for (Object o : result) {
            int questionIndex = phase2++;
            QuizQuestion q = (QuizQuestion) o;
            int outer = questionIndex + rotation;
            List indices = CollectionsKt.shuffled(CollectionsKt.getIndices(q.choices), rng);
            List origChoices = CollectionsKt.toMutableList(indices);
            Set originalAnswers = q.answers;

            // with a single answer, its position rotates from question to question
            if (originalAnswers.size() == 1) {
                // The single answer swaps into slot (index + rotation) mod choice count: with
                // rotation 7 and four choices, questions 0, 1 and 2 get slots 3, 0 and 1,
                // spreading correct positions evenly.
                int targetIndex = outer % origChoices.size();
                int answerPosition = origChoices.indexOf(CollectionsKt.single(originalAnswers));
                int tmp = ((Number) origChoices.get(targetIndex)).intValue();
                origChoices.set(targetIndex, origChoices.get(answerPosition));
                origChoices.set(answerPosition, tmp);
            }
            List newChoices = new ArrayList(CollectionsKt.collectionSizeOrDefault(origChoices, 10));
            for (Object choice : origChoices) {
                // Example: choices [a, b, c, d] with answer 1 and order [2, 0, 3, 1] become [c, a,
                // d, b], and the loop below maps the answer to slot 3.
                newChoices.add((String) q.choices.get(((Number) choice).intValue()));
            }
            IntProgression allIdx = CollectionsKt.getIndices(origChoices);
            ArrayList correctIdx = new ArrayList();
            Iterator idxIterator = allIdx.iterator();
            while (idxIterator.hasNext()) {
                Object idx = idxIterator.next();
                // Collects every new slot whose original index was correct, so multi-answer
                // questions keep all their answers.
                if (originalAnswers.contains(origChoices.get(((Number) idx).intValue()))) {
                    correctIdx.add(idx);
                }
            }
            Set newAnswers = CollectionsKt.toSet(correctIdx);
            QuizQuestion copy = new QuizQuestion(q.prompt, newChoices, newAnswers, q.difficulty, q.stage, q.subject);
            reordered.add(copy);
        }
        // The final shuffle hides the slot sequence, so the rotation evens out answer positions
        // without a visible order.
        List finalList = CollectionsKt.shuffled(reordered, rng);
        // The old seen list and the chosen questions go to one preferences write before the list
        // is returned.
        applyEdits(new SwitchFunction(seenList, finalList, 3));
        return finalList;
    }

    public static Award nextLimitWarning(long now) {
        // A warning is given only for a quiz lock under a rule whose breaks need a quiz; every
        // other state returns null.
        if (!rules.breakRequiresQuiz || rules.breakEvery == 0 || !Intrinsics.areEqual(evaluate(now), LockReasonType.quiz)) {
            return null;
        }
        KidsRules currentRules = rules;
        KidsUsage u = usage;
        int quizMax = quizRewardMax;
        TimeZone tz = TimeZone.getDefault();
        // An end minute of 0 means no cutoff, which leaves timeUntilEnd unbounded.
        Number endMin = currentRules.endMinute > 0 ? (currentRules.endMinute) : null;
        Long timeLeft = endMin == null ? null : HomeHelpers.timeOfDayMillis(now, endMin.intValue(), tz) - now;
        int quizDay = currentRules.quizDailyLimit;
        int usedToday = u.quizRenewalsUsed;
        int dailyMin = HomeHelpers.dailyLimitFor(currentRules, now, tz);
        long remainingMs = u.usedMs;

        // Once a positive daily quiz cap is used up, no reward is offered.
        if (quizDay > 0 && usedToday >= quizDay) return null;
        long quizReward = quizMax * 60_000L;
        long dailyLeft = dailyMin > 0 ? dailyMin * 60_000L - remainingMs : Long.MAX_VALUE;
        long timeUntilEnd = timeLeft != null ? timeLeft : Long.MAX_VALUE;
        // Example: a 10-minute reward (600,000 ms), a 60-minute day with 55 minutes used (300,000
        // ms left) and the cutoff two hours away give 300,000 ms with DAILY_VIEWING.
        long grantable = Math.min(quizReward, Math.min(dailyLeft, timeUntilEnd));
        if (grantable <= 0) return null;
        // reason stays null when the full reward fits; otherwise the tighter bound names it, and
        // the cutoff wins ties.
        ViewingLimit reason = grantable == quizReward
                ? null
                : (timeUntilEnd <= dailyLeft ? ViewingLimit.VIEWING_CUTOFF : ViewingLimit.DAILY_VIEWING);
        return new Award(grantable, reason);
    }

    /**
     * Usage after a tick: counted milliseconds add to the day's and the continuous viewing time. An
     * ended break, or idleMs of uncounted rest as long as a timed break, starts a fresh stretch; a
     * timed break that falls due outside a parent allowance is fixed to end breakMinutes from now.
     */
    public static KidsUsage applyUsage(KidsRules rules, KidsUsage usage, long counted, long idleMs, long now) {
        // An ended break is checked first, so it clears breakUntil and resets the stretch even
        // when idle time is short.
        long continuous = usage.continuousMs + counted;
        long breakUntil = usage.breakUntil;
        if (breakUntil != 0L && breakUntil <= now) {
            breakUntil = 0L;
            continuous = 0L;
        } else if (rules.breakMinutes > 0 && idleMs >= rules.breakMinutes * 60_000L) {
            continuous = 0L;
        }
        // Mask 56 keeps allowUntil, quizBudget and quizRenewalsUsed.
        KidsUsage next = KidsUsage.copy$default(usage, usage.usedMs + counted, continuous, breakUntil, 0L, 0L, 0, 56);
        // A break is imposed only when no allowance or break is running and the status for the new
        // totals is a TimestampValue; mask 59 changes only breakUntil.
        if (next.allowUntil <= now && next.breakUntil <= now && HomeHelpers.usageStatus(rules, next, now) instanceof TimestampValue) {
            next = KidsUsage.copy$default(next, 0L, 0L, now + rules.breakMinutes * 60_000L, 0L, 0L, 0, 59);
        }
        return next;
    }

    /**
     * Milliseconds until viewing next locks: the end of the viewing hours (the next midnight when
     * only a start is set), the daily limit or the break rhythm, whichever comes first, but not
     * before a running parent allowance ends; null when no limit applies.
     */
    public static Long nextAllowedTime(KidsRules rules, KidsUsage usage, long now, TimeZone tz) {
        // Example: a cutoff one hour away, 10 minutes left of the daily limit and 5 minutes left
        // of the break interval give 300,000 ms.
        long next = Long.MAX_VALUE;
        if (rules.endMinute > 0) {
            next = HomeHelpers.timeOfDayMillis(now, rules.endMinute, tz) - now;
        } else if (rules.startMinute > 0) {
            Calendar midnight = HomeHelpers.calendarAt(now, tz);
            midnight.add(5, 1);
            next = HomeHelpers.timeOfDayMillis(midnight.getTimeInMillis(), 0, tz) - now;
        }
        int daily = HomeHelpers.dailyLimitFor(rules, now, tz);
        if (daily > 0) {
            // The amounts left can be zero or negative once a limit has passed, since nothing here
            // clamps them.
            next = Math.min(next, daily * 60_000L - usage.usedMs);
        }
        int every = rules.activeBreakEvery();
        if (every > 0) {
            // With quiz breaks, an earned quiz budget replaces the break interval as the length of
            // the stretch.
            long limitMs = rules.breakRequiresQuiz && usage.quizBudget > 0 ? usage.quizBudget : every * 60_000L;
            next = Math.min(next, limitMs - usage.continuousMs);
        }
        // An allowance only postpones a lock that exists; with no limit the result stays null.
        if (next != Long.MAX_VALUE && usage.allowUntil > now) {
            next = Math.max(next, usage.allowUntil - now);
        }
        return next == Long.MAX_VALUE ? null : next;
    }

    public static boolean isLegacyOverlayNeeded() {
        // Applies only on API levels below 21, while a blocking switch or a lock reason is present
        // and the user has not dismissed it.
        return Build.VERSION.SDK_INT < 21 && isActive() && (blockOthers || overlay != null) && !dismissed;
    }

    public static void updateUsageDay(long now) {
        InstallIdentity rc = restClock;
        long breakVal = usage.breakUntil;
        long wallNow = System.currentTimeMillis();
        long elapsedNow = SystemClock.elapsedRealtime();
        SharedPreferences clockPrefs = rc.prefs;
        // within the same boot, re-derive the break end from elapsed realtime when the wall clock is off by more than two seconds
        if (breakVal > 0L && breakVal != Long.MAX_VALUE && breakVal == clockPrefs.getLong("rest_clock_wall", 0L)
                && Intrinsics.areEqual(clockPrefs.getString("rest_clock_boot", null), rc.bootId)) {
            // The stored elapsed target minus elapsedRealtime is the time truly left, which
            // wall-clock changes do not affect.
            long remaining = clockPrefs.getLong("rest_clock_elapsed", elapsedNow) - elapsedNow;
            if (Math.abs(breakVal - wallNow - remaining) > 2000L) {
                // Example: for a break due at 12:10, moving the clock an hour ahead at real 12:05
                // leaves 5 minutes, so the new end is 13:10 on the moved clock; the time left is
                // held within 0 to 2 hours.
                breakVal = RangesKt.coerceIn(remaining, 0L, 7200000L) + wallNow;
            }
        }
        if (breakVal != usage.breakUntil) {
            // Mask 59 writes only the corrected break end.
            saveUsage(KidsUsage.copy$default(usage, 0L, 0L, breakVal, 0L, 0L, 0, 59), false);
        }
        TimeZone tz = TimeZone.getDefault();
        Calendar cal = HomeHelpers.calendarAt(now, tz);
        // Calendar fields 1, 2 and 5 are YEAR, zero-based MONTH and DAY_OF_MONTH, giving a
        // yyyy-MM-dd key.
        String dayKey = String.format("%04d-%02d-%02d",
                cal.get(1),
                cal.get(2) + 1,
                cal.get(5));
        if (dayKey.equals(usageDay)) {
            return;
        }
        int carriedOver = 0;
        // The previous day's limit is looked up only while a quiz budget is held; an empty or
        // unparsable usageDay gives 0.
        if (usage.quizBudget > 0) {
            try {
                SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd");
                Date parsed = fmt.parse(usageDay);

                Long prevVal = parsed != null ? parsed.getTime() : null;
                carriedOver = prevVal == null ? 0 : HomeHelpers.dailyLimitFor(rules, prevVal, TimeZone.getDefault());
            } catch (Throwable t) {
                carriedOver = 0;
            }
        }
        // usageDay is set before saveUsage, so the new key is written together with the reset
        // usage.
        usageDay = dayKey;
        saveUsage(HomeHelpers.makeUsage(rules, usage, now, carriedOver, 0L), false);
    }

    public static boolean saveUsage(KidsUsage next, boolean commitNow) {
        long breakUntil = next.breakUntil;

        SharedPreferences.Editor ed = prefs.edit();
        ed.putString("usage_day", usageDay);

        // This compares against the current usage, before it is replaced below, so the rest-clock
        // keys change only when the break end does.
        if (usage.breakUntil != breakUntil) {
            InstallIdentity rc = restClock;
            long rest = breakUntil;
            long nowMs = System.currentTimeMillis();
            long elapsed = SystemClock.elapsedRealtime();
            long remaining = rest - nowMs;
            // Only breaks ending 1 ms to 2 hours from now get the wall end, elapsed end and boot
            // id; any other value removes the keys, so updateUsageDay skips the check.
            if (rest == Long.MAX_VALUE || 1 > remaining || remaining >= 7200001L) {
                ed.remove("rest_clock_wall").remove("rest_clock_elapsed").remove("rest_clock_boot");
            } else {
                ed.putLong("rest_clock_wall", rest).putLong("rest_clock_elapsed", elapsed + remaining).putString("rest_clock_boot", rc.bootId);
            }
        }

        ed.putLong("used_ms", next.usedMs);
        ed.putLong("continuous_ms", next.continuousMs);
        ed.putLong("break_until", breakUntil);
        ed.putLong("allow_until", next.allowUntil);
        ed.putLong("quiz_budget", next.quizBudget);
        ed.putInt("quiz_renewals_used", next.quizRenewalsUsed);

        boolean ok;
        // commit writes synchronously and reports failure, while apply is taken as successful.
        if (commitNow) {
            ok = ed.commit();
        } else {
            ed.apply();
            ok = true;
        }
        boolean saved = ok;
        // If the commit fails, the in-memory usage keeps its old value, matching what is stored.
        if (!saved) return false;

        usage = next;
        return true;
    }

    public static void resumeFromSuspend() {
        // Does nothing unless the mode is on and still suspended.
        if (!enabled || !suspended) {
            return;
        }
        // Clears Settings2.unlockTime and the suspend start, then saves the flag; the refresh that
        // follows lets isActive take effect.
        Settings2.unlockTime = 0L;
        suspendStartMs = 0L;
        suspended = false;
        SharedPreferences prefs = ScreenTimeManager.prefs;

        SharedPreferences.Editor prefEditor = prefs.edit();
        prefEditor.putBoolean("suspended", false).apply();
        refresh();
    }
}

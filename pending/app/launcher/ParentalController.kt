/*
 * Holds the launcher's parental-control state in one singleton that keeps its fields and
 * SharedPreferences in step, so each setter writes the new value to prefs right after changing the
 * field. Time checks go through currentSession, which first calls rollDay to carry the break
 * deadline across wall-clock jumps and to reset usage at local midnight, then asks ParentalState
 * to evaluate the rules. Changes reach the UI through refreshState, which posts refreshTask on the
 * main-thread handler (only while monitoring) and then calls refresher. appContext, prefs,
 * restClock and elderClock must be assigned before any method that reads them runs.
 */
package app.launcher

import android.app.ActivityManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.PowerManager
import android.os.SystemClock
import android.util.Log
import app.orchard.tv.lite.HomeActivity
import org.json.JSONArray
import org.json.JSONException
import java.util.Calendar
import java.util.HashMap
import java.util.TimeZone
import kotlin.math.abs

// Parental control state: the active profile family (Kids or Elders), its
// allowed apps, the screen-time rules and usage, and the persisted settings.
object ParentalController {
    var lastCheckedMs = 0L
    var lastRestartMs = 0L
    var pendingCount = 0
    /**
     * Cleared by onForegroundChanged once neither this app nor this target is in the foreground.
     */
    var lockedTarget: LiteQuizOrigin? = null
    lateinit var appContext: Context
    lateinit var prefs: SharedPreferences
    var monitoring = false
    var enabled = false
    var suspended = false        // temporary suspension
    lateinit var restClock: SessionIds
    /**
     * A non-null value makes isLegacyOverlayNeeded true even when blockOthers is false.
     */
    var pendingSession: LockReason? = null
    var quizPaused = false
    var quizGrade = 0
    var quizDifficulty = 0
    var elderReminderMinutes = 0        // 0 = none
    lateinit var elderClock: WatchTimer
    var suspendedAt = 0L
    var paused = false
    val handler = Handler(Looper.getMainLooper())
    var kind: AgeGroup = AgeGroup.Kids
    var allowedPackages: List<String> = emptyList()
    var exemptPackages: Set<String> = emptySet()
    var blockOthers: Boolean = true
    var rules = KidsSchedule(0, 0, 360, 0, 0, 5, false, -1)
    var dockLayout = FamilyDesktop(4, 4, true, false)
    var usage = KidsUsage()
    var usageDay = ""            // local date the usage belongs to
    /**
     * Called by refreshState after the ticker is rescheduled; the default does nothing.
     */
    var refresher: () -> Unit = {}
    var prefsWriter: (SharedPreferences.Editor) -> Unit = SharedPreferences.Editor::apply
    var quizRewardMax = 10
    /**
     * The large negative start lets the first bringBack pass the three-second throttle, and now -
     * lastBringBackMs stays within Long range for any uptime value.
     */
    var lastBringBackMs = -4611686018427387904L     // last bring-Lite-to-the-foreground
    /**
     * Its storage holds the ObservedTarget that updateQuizPause takes and clears.
     */
    val killHolder = ThrowingLazyHome(3, false)
    /**
     * Posted by scheduleRefresh on the main-looper handler.
     */
    val refreshTask = ScreenTimeTicker()
    val cache = HashMap<String, DecodedQuestion>()

    /**
     * True only when the quiz is not paused, the current session is a Window whose id equals
     * sessionId, and the foreground app equals target; a null sessionId also matches when no
     * Window session is active.
     */
    fun matchesLockedApp(sessionId: Long?, target: LiteQuizOrigin): Boolean {
        if (!quizPaused) {
            val active = currentSession(System.currentTimeMillis()) as? LockReason.Window
            if (active?.id == sessionId) {
                if (getForegroundApp(appContext, exemptPackages) == target) return true
            }
        }
        return false
    }

    /** Grants extra time: [minutes] past the later of now and the current
     *  allowance, or until the next local midnight when null. */
    fun grantAllowance(minutes: Int?) {
        val now = System.currentTimeMillis()
        // Rolls the day first, so the grant is written onto today's usage and not wiped by a later
        // rollover.
        rollDay(now)
        val allowUntil = if (minutes == null) {
            Calendar.getInstance(TimeZone.getDefault()).run {
                timeInMillis = now
                add(Calendar.DAY_OF_MONTH, 1)
                set(Calendar.HOUR_OF_DAY, 0)
                set(Calendar.MINUTE, 0)
                set(Calendar.SECOND, 0)
                set(Calendar.MILLISECOND, 0)
                timeInMillis
            }
        } else {
            // For example, with now at 10:00 and an allowance already running to 10:20, 30 minutes
            // gives 10:50; an expired allowance counts from now.
            maxOf(now, usage.allowUntil) + minutes * 60_000L
        }
        // Besides setting allowUntil, the grant also clears the continuous run, any break and the
        // quiz budget.
        saveUsage(
            usage.copy(continuousMs = 0L, breakUntil = 0L, allowUntil = allowUntil, quizBudget = 0L),
            false,
        )
        refreshState()
    }

    /**
     * Reads a comma-separated list stored under allowed_ plus the group key; a missing key or
     * empty entries give an empty list.
     */
    fun loadAllowed(k: AgeGroup): List<String> =
        prefs.getString("allowed_${k.key}", null)
            ?.split(",")?.filter { it.isNotEmpty() } ?: emptyList()

    // Throttled to once every three seconds.
    fun bringBack(reason: String) {
        // Uptime is monotonic, so changing the wall clock cannot defeat or stall the throttle.
        val now = SystemClock.uptimeMillis()
        if (now - lastBringBackMs >= 3000L) {
            lastBringBackMs = now
            Log.i("AerialLite", "kids: bringing Lite back, $reason")
            // A failed start is ignored; the next call after three seconds tries again.
            try {
                appContext.startActivity(
                    Intent(appContext, HomeActivity::class.java).setAction(Intent.ACTION_MAIN)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED)
                )
            } catch (e: Throwable) {
            }
        }
    }

    /**
     * Needs a non-empty allowed list, and for any group other than Elders a PIN must also be set.
     */
    fun hasElderAccess(target: AgeGroup) = loadAllowed(target).isNotEmpty() &&
        (target == AgeGroup.Elders || AppSettings.pinSet)

    fun refreshState() { scheduleRefresh(); refresher(); }

    /**
     * Equal layouts return early, so nothing is written and no refresh is triggered.
     */
    fun updateDockLayout(next: FamilyDesktop) {
        if (next == dockLayout) return
        dockLayout = next
        prefs.edit()
            .putInt("kids_dock_columns", next.kidsColumns)
            .putInt("elders_dock_columns", next.eldersColumns)
            .putBoolean("elders_follow_app", next.followApp)
            .putBoolean("elders_desktop_locked", next.locked)
            .apply()
        refreshState()
    }

    fun setElderReminder(minutes: Int) {
        // Clamped to one day, so 2000 becomes 1440 and negatives become 0.
        elderReminderMinutes = minutes.coerceIn(0, 1440)
        val clock = elderClock
        // The clock is reset and saved only when it has progress, which avoids a needless write.
        if (clock.nudges != 0 || clock.elapsedMs != 0L) {
            clock.nudges = 0
            clock.startedAt = 0L
            clock.elapsedMs = 0L
            clock.save()
        }
        prefs.edit().putInt("elder_reminder_minutes", elderReminderMinutes).apply()
    }

    fun updateEnabled(value: Boolean) {
        enabled = value
        // suspended takes the same value as enabled, so after enabling, isActive stays false until
        // clearSuspension clears it.
        suspended = value
        prefs.edit()
            .putBoolean("enabled", value)
            .putBoolean("suspended", suspended)
            .apply()
        refreshState()
    }

    fun updateKind(k: AgeGroup) {
        val key = k.key
        // Selecting the current group returns early and keeps its exempt set.
        if (kind == k) return
        kind = k
        allowedPackages = loadAllowed(k)
        exemptPackages = emptySet()
        // A group with no stored choice blocks other apps only when it is Kids.
        blockOthers = prefs.getBoolean("block_others_$key", k == AgeGroup.Kids)
        prefs.edit()
            .putString("kind", key)
            .putBoolean("block_others", blockOthers)
            .remove("allowed_packages")
            .apply()
    }

    fun updateQuizRewardMax(value: Int) {
        // Clamped to 1..120, so 0 becomes 1 and 500 becomes 120.
        quizRewardMax = value.coerceIn(1, 120)
        prefs.edit().putInt("quiz_reward_max", quizRewardMax).apply()
    }

    fun updateRules(next: KidsSchedule) {
        if (next != rules) {
            // Unchanged rest rhythm only drops the allowance; otherwise the session restarts.
            val reset = if (next.runMinutes == rules.runMinutes && next.breakMinutes == rules.breakMinutes &&
                next.restEnabled == rules.restEnabled
            ) {
                // For example, changing only the weekday limit keeps the running session and break
                // but drops any granted allowance.
                usage.copy(allowUntil = 0L)
            } else {
                usage.copy(continuousMs = 0L, breakUntil = 0L, allowUntil = 0L, quizBudget = 0L)
            }
            // Usage is written only when the reset actually changes it.
            if (reset != usage) saveUsage(reset, false)
        }
        rules = next
        writePrefs { next.writeTo(it) }
        // Only reschedules the ticker; refresher is not called here.
        scheduleRefresh()
    }

    /**
     * An empty allowed list keeps every active check false, even when enabled and not suspended.
     */
    fun isActive() = enabled && !suspended && allowedPackages.isNotEmpty()
    fun isElderActive() = isActive() && kind == AgeGroup.Elders
    fun isKidsActive() = isActive() && kind == AgeGroup.Kids

    fun deactivate() {
        // A running break is dropped before disabling, so it does not carry over when the feature
        // is turned back on; the allowance is kept.
        if (usage.breakUntil > System.currentTimeMillis()) {
            saveUsage(usage.copy(continuousMs = 0L, breakUntil = 0L, quizBudget = 0L), false)
        }
        updateEnabled(false)
    }

    /** Minutes allowed on the day of [now]: the weekend limit on Saturday and Sunday. */
    fun dailyLimit(now: Long): Int {
        val schedule = rules
        val calendar = Calendar.getInstance(TimeZone.getDefault())
        calendar.timeInMillis = now
        val day = calendar.get(Calendar.DAY_OF_WEEK)
        // DAY_OF_WEEK uses the default time zone, so the weekend limit follows the local calendar.
        if (day != Calendar.SUNDAY && day != Calendar.SATURDAY) return schedule.weekdayLimit
        return schedule.weekendLimit
    }

    fun currentSession(now: Long): LockReason? {
        // Elders never get a session, and the Kids rules are checked only while the feature is
        // active.
        if (isActive() && kind != AgeGroup.Elders) {
            // Rolls usage to the day of now before evaluating, so yesterday's totals never decide
            // today's lock.
            rollDay(now)
            return ParentalState.evaluate(rules, usage, now)
        }
        return null
    }

    // Drops the locked target once anything other than this app or the target is in front.
    fun onForegroundChanged(name: ComponentName?) {
        val target = lockedTarget
        if (target != null) {
            // A null name also clears the target, because its package can never equal this app's.
            if (name?.packageName != appContext.packageName && name != target.component) {
                lockedTarget = null
            }
        }
    }

    fun scheduleRefresh() {
        if (!monitoring) return
        // Removing before posting collapses repeated requests into a single pending run.
        handler.removeCallbacks(refreshTask)
        handler.post(refreshTask)
    }

    fun writePrefs(block: (SharedPreferences.Editor) -> Unit) {
        val editor = prefs.edit()
        block(editor)
        // apply writes asynchronously, so the block's changes are in memory at once but may reach
        // disk later.
        editor.apply()
    }

    fun nextQuizQuestions(): List<DecodedQuestion> {
        // Seen question ids are stored as one comma-separated string; empty entries are dropped.
        val seen = (prefs.getString("quiz_seen", "") ?: "")
            .split(",").filter { it.isNotEmpty() }
        val seenSet = seen.toHashSet()
        val grade = quizGrade
        val difficulty = quizDifficulty
        val context = appContext
        // Reading and parsing the custom bank happen under a lock on ParentalState.
        val custom = synchronized(ParentalState) {
            val store = context.getSharedPreferences("halo_parent_questions_v1", 0)
            if (!store.getBoolean("enabled", false)) {
                emptyList()
            } else {
                try {
                    // A selected index out of range or a malformed bank throws JSONException,
                    // which yields no custom questions.
                    val questions = JSONArray(store.getString("banks", "[]"))
                        .getJSONObject(store.getInt("selected", 0)).getJSONArray("questions")
                    ParentalState.parseQuestions(questions)
                } catch (e: JSONException) {
                    emptyList()
                } catch (e: IllegalArgumentException) {
                    emptyList()
                }
            }
        }
        val picked = QuestionPicker.pick(seenSet, grade = grade, difficulty = difficulty, custom = custom)
        // The picked questions are recorded as seen so the next call can avoid them.
        writePrefs { QuestionPicker.saveSeen(it, seen, picked) }
        return picked
    }

    /**
     * Only below Lollipop, while active, when other apps are blocked or a session is pending, and
     * never while the quiz pause is on.
     */
    fun isLegacyOverlayNeeded(): Boolean =
        Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP &&
            isActive() && (blockOthers || pendingSession != null) && !quizPaused

    /** Restores a running break deadline from the rest clock, then rolls the
     *  usage over when the local date changes. */
    fun rollDay(now: Long) {
        var breakUntil = usage.breakUntil
        val wall = System.currentTimeMillis()
        val elapsed = SystemClock.elapsedRealtime()
        val store = restClock.prefs
        // The stored elapsed deadline is trusted only if it belongs to this exact break and to the
        // current boot.
        if (breakUntil > 0L && breakUntil != Long.MAX_VALUE &&
            breakUntil == store.getLong("rest_clock_wall", 0L) &&
            store.getString("rest_clock_boot", null) == restClock.bootId
        ) {
            // Remaining break time is taken from the monotonic elapsed clock, which ignores
            // wall-clock edits.
            val remaining = store.getLong("rest_clock_elapsed", elapsed) - elapsed
            // Wall clock moved since the deadline was stored; trust the elapsed clock.
            if (abs(breakUntil - wall - remaining) > 2000L) {
                // For example, with 5 minutes remaining and the wall clock set back 10 minutes,
                // the gap is 10 minutes, over 2 seconds, so the deadline becomes wall plus 5
                // minutes, capped at two hours.
                breakUntil = remaining.coerceAtMost(7_200_000L) + wall
            }
        }
        val current = usage
        if (breakUntil != current.breakUntil) saveUsage(current.copy(breakUntil = breakUntil), false)
        // The day key is a zero-padded local date, so any change of local date triggers the
        // rollover below.
        val day = java.util.Calendar.getInstance(java.util.TimeZone.getDefault()).run {
            timeInMillis = now; "%04d-%02d-%02d".format(get(java.util.Calendar.YEAR),
                get(java.util.Calendar.MONTH) + 1, get(java.util.Calendar.DAY_OF_MONTH)) }
        if (day == usageDay) return
        usageDay = day
        // A future break survives midnight only when rest rhythm is off and it is not the
        // open-ended MAX_VALUE break.
        val keptBreak = usage.breakUntil.takeIf { !rules.restEnabled && it > now && it != Long.MAX_VALUE } ?: 0L
        val allowUntil = usage.allowUntil.takeIf { it > now } ?: 0L
        // An unexpired allowance is kept; every other field starts again from the KidsUsage
        // defaults.
        saveUsage(KidsUsage(breakUntil = keptBreak, allowUntil = allowUntil), false)
    }

    fun saveUsage(next: KidsUsage, commit: Boolean): Boolean {
        val breakUntil = next.breakUntil
        val editor = prefs.edit().putString("usage_day", usageDay)
        // The rest-clock anchor is rewritten only when the break deadline changes.
        if (usage.breakUntil != breakUntil) {
            val wall = System.currentTimeMillis(); val elapsed = SystemClock.elapsedRealtime()
            val remaining = breakUntil - wall
            // Only breaks that end between 1 ms and two hours from now get an elapsed-clock
            // anchor; all others have their anchor removed.
            val recoverable = breakUntil != Long.MAX_VALUE && remaining in 1L..7_200_000L
            if (recoverable) editor
                .putLong("rest_clock_wall", breakUntil)
                .putLong("rest_clock_elapsed", elapsed + remaining)
                .putString("rest_clock_boot", restClock.bootId)
            else { editor.remove("rest_clock_wall"); editor.remove("rest_clock_elapsed"); editor.remove("rest_clock_boot") }
        }
        editor.putLong("used_ms", next.usedMs)
            .putLong("continuous_ms", next.continuousMs)
            .putLong("break_until", breakUntil)
            .putLong("allow_until", next.allowUntil)
            .putLong("quiz_budget", next.quizBudget)
            .putInt("quiz_renewals_used", next.quizRenewalsUsed)
        // With commit set, the synchronous write's result decides success; otherwise apply is used
        // and the call always reports success.
        val committed = !commit || editor.commit()
        if (!commit) editor.apply()
        // The in-memory usage changes only after the write succeeded, so memory never runs ahead
        // of a failed commit.
        if (committed) usage = next
        return committed
    }

    fun updateQuizPause(value: Boolean) {
        if (quizPaused == value) return
        quizPaused = value
        // Work is done only when the pause turns on while monitoring.
        if (value && monitoring) {
            if (killHolder.storage as ObservedTarget? != null) {
                val power = appContext.getSystemService(Context.POWER_SERVICE) as PowerManager
                val sdk = Build.VERSION.SDK_INT
                // isInteractive exists from API 20; older devices fall back to isScreenOn.
                val wasScreenOn = if (sdk >= Build.VERSION_CODES.KITKAT_WATCH) power.isInteractive else power.isScreenOn
                val context = appContext
                val generation = (currentSession(System.currentTimeMillis()) as? LockReason.Window)?.id
                val pending = killHolder.storage as ObservedTarget?
                if (pending != null) {
                    // The observation is cleared before any checks, so each one is used at most
                    // once.
                    killHolder.storage = null
                    if (wasScreenOn) {
                        val since = SystemClock.elapsedRealtime() - pending.observedAt
                        // Removal is requested only if the observation matches the current Window
                        // session, is at most 4 seconds old, and the SDK is below 34.
                        if (generation != null && pending.until == generation &&
                            since in 0L..4_000L && sdk < 34
                        ) {
                            // Requests removal of the confirmed background app.
                            runCatching {
                                (context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager)
                                    .killBackgroundProcesses(pending.packageName)
                            }.onSuccess {
                                quizStatus = "rest: removal requested for the confirmed background app"
                                Log.i("HaloQuizPause", "rest: removal requested for the confirmed background app")
                            }.onFailure { exception ->
                                val message = "rest: background removal unavailable: ${exception.javaClass.simpleName}"
                                quizStatus = message
                                Log.i("HaloQuizPause", message)
                            }
                        }
                    }
                }
            }
        }
        scheduleRefresh()
    }

    /** Clears a temporary suspension, keeping the parental configuration. */
    fun clearSuspension() {
        // Does nothing unless the feature is enabled and currently suspended.
        if (!enabled || !suspended) return
        // Clearing the suspension also lifts any running PIN lockout.
        AppSettings.pinLockUntil = 0L
        suspendedAt = 0L
        suspended = false
        prefs.edit().putBoolean("suspended", false).apply()
        refreshState()
    }
}

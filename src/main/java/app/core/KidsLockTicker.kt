/*
 * Runs one enforcement step over the shared ScreenTimeManager state and then schedules its own
 * next run. Each pass measures the time since the previous pass on the monotonic clock and decides
 * whether that time counts as watching. In Elders mode that time only feeds a rest reminder. In
 * other modes it updates usage, works out whether a lock is due and publishes it as the overlay.
 * While a lock is due it keeps trying to bring the home activity forward, warns shortly before the
 * next limit, and on the legacy path pulls the launcher back over blocked apps. The pass ends by
 * re-posting refreshTask with a delay chosen from the pending retry, the polling need and the next
 * limit.
 */
package app.core

import android.app.ActivityManager
import android.content.ComponentName
import android.content.Context
import android.os.Build
import android.os.PowerManager
import android.os.SystemClock
import android.provider.Settings
import android.util.Log
import android.widget.Toast
import app.halotv.launcher.lite.R
import app.orchard.tv.lite.HomeActivity
import app.orchard.tv.lite.LiteHomeGuard
import app.core.HomeHelpers.usageStatus
import app.core.ScreenTimeManager.*
import java.util.TimeZone

/**
 * Holds no state of its own. Everything it reads and writes lives on ScreenTimeManager.INSTANCE,
 * so the previous pass's results reach the next one only through those fields.
 */
class KidsLockTicker : Runnable {
    override fun run() {
        with(ScreenTimeManager.INSTANCE) {
            val app = appContext
            if (ready) {
                // Wall-clock time is used for stored timestamps and limits, and elapsedRealtime
                // for gaps between passes, so a change to the clock cannot inflate a gap.
                val now = System.currentTimeMillis()
                val now2 = SystemClock.elapsedRealtime()
                val last = suspendStartMs
                var elapsed = 0L
                // The gap stays 0 on the first pass (suspendStartMs is 0) or if the stored start
                // is ahead of now. For example, last=10_000 and now2=15_000 gives elapsed=5_000.
                if (last != 0L && now2 - last >= 0L) elapsed = now2 - last
                suspendStartMs = now2

                val pm = app.getSystemService(Context.POWER_SERVICE) as PowerManager
                val screenOn = if (Build.VERSION.SDK_INT >= 20) pm.isInteractive else @Suppress("DEPRECATION") pm.isScreenOn

                // Time is only spent while the mode is active, the screen is interactive and the
                // lock has not been dismissed.
                val spent = isActive() && screenOn && !dismissed
                // A gap counts only if the previous pass left bootFlag set and the gap is 1 to 20
                // seconds. For example, a 25_000 ms gap after sleep counts 0.
                val countable = if (isActive() && bootFlag && elapsed in 1..20_000) elapsed else 0L
                if (mode == KidsKind.Elders) {
                    // Whether this pass was spent decides whether the next pass's gap can count.
                    bootFlag = spent
                    val elders = elderClock
                    val minutes = elderReminderMinutes
                    var remind = false
                    // A reminder interval of zero or less disables the clock. The stored values
                    // are cleared and saved only if something was non-zero, which avoids a write
                    // on every pass.
                    if (minutes <= 0) {
                        if (elders.minutes != 0 || elders.watched != 0L) {
                            elders.minutes = 0
                            elders.last = 0L
                            elders.watched = 0L
                            elders.save()
                        }
                    } else {
                        if (countable > 0) {
                            // The reminder re-arms after five minutes without counted
                            // time, or when its interval changes.
                            val restedFor = now - elders.last
                            // A wall clock moved backwards gives a negative rest, which also
                            // starts a new window.
                            val newWindow = minutes != elders.minutes || restedFor !in 0L until 5 * 60_000L
                            if (newWindow) elders.watched = 0L
                            elders.last = now
                            elders.minutes = minutes
                            elders.watched += countable
                            // For example, with minutes=30 the alert fires once watched reaches
                            // 1_800_000 ms, and the count restarts from zero.
                            remind = elders.watched >= minutes * 60_000L
                            if (remind) elders.watched = 0L
                            // Persist on a window change or fired alert, otherwise at
                            // most every half minute.
                            if (newWindow || remind || now - elders.savedTime >= 30_000L) elders.save()
                        }
                    }
                    if (remind) {
                        // A failure to show the toast is swallowed so the rest of the pass still
                        // runs.
                        runCatching { Toast.makeText(app, R.string.quiz_rest_title, Toast.LENGTH_LONG).show() }
                    }
                    // Elders mode never shows a lock, so any leftover overlay is cleared and
                    // listeners are told once.
                    if (overlay != null) {
                        overlay = null
                        notifyChanged()
                    }
                } else {
                    updateUsageDay(now)
                    if (isActive()) {
                        // Gaps that counted nothing accumulate in lastCheckMs while the child is
                        // not watching or a lock already applies. Any other pass resets it.
                        // applyUsage receives it together with the counted time.
                        if (countable <= 0L && (!spent || usageStatus(rules, usage, now) != null)) {
                            lastCheckMs += elapsed
                        } else {
                            lastCheckMs = 0L
                        }
                        val updated = applyUsage(rules, usage, countable, lastCheckMs, now)
                        // The usage is written back only when applyUsage returned something
                        // unequal to the current value.
                        if (updated != usage) saveUsage(updated, false)
                    }
                    val due = if (isActive()) usageStatus(rules, usage, now) else null
                    // bootFlag stays false while a lock is due, so time spent under a lock is not
                    // counted on the next pass.
                    bootFlag = spent && due == null
                    val wasOverlay = due?.label()
                    // Overlays are compared by label, so a new value with the same label just
                    // replaces overlay without resetting the scheduler or notifying listeners.
                    val could = wasOverlay == overlay?.label()
                    if (!could) {
                        scheduler.resetTo("not_due")

                        // Log what flipped.
                        val hint = when {
                            due != null -> ""
                            !isActive() -> " (mode left)"
                            usage.allowUntil > now ->
                                " (allowed for ${(usage.allowUntil - now + 59_999) / 60_000} min)"
                            else -> ""
                        }
                        Log.i("AerialLite", "kids: " + (due?.label() ?: "unlocked") + hint)
                        overlay = due
                        notifyChanged()
                    } else {
                        overlay = due
                    }
                    // Bring Lite in front of a due ask, retrying a few times.
                    if (due != null && !dismissed) {
                        if (!screenOn) {
                            // With the screen off the status is set once. Later passes see
                            // "screen_off" and skip the reset.
                            if (scheduler.status != "screen_off") {
                                // The reset keeps the "done" flag.
                                val done = scheduler.done
                                scheduler.resetTo("screen_off")
                                scheduler.done = done
                            }
                        } else {
                            val activityPresent = LiteHomeGuard.instance != null
                            // Android 10 (API 29) restricts starting activities from the
                            // background, so from that level on a launch is only attempted when
                            // the guard activity exists.
                            val canLaunch = activityPresent || Build.VERSION.SDK_INT < 29
                            val request = LaunchAccess(if (activityPresent) 1 else 0, canLaunch)
                            val action = ToggleAction(1, due)
                            // A change in launch conditions restarts the retry sequence
                            // immediately.
                            if (scheduler.owner != request) {
                                scheduler.owner = request
                                scheduler.dueTime = 0L
                                scheduler.retryCount = 0
                            }
                            if (now2 >= scheduler.dueTime) {
                                val attempts = scheduler.retryCount
                                // The first attempt that can launch is re-checked after 2 s, and
                                // any later one after 10 s. For example, attempt 0 at now2=50_000
                                // sets dueTime=52_000.
                                scheduler.dueTime = now2 + if (attempts == 0 && canLaunch) 2_000L else 10_000L
                                val launchStatus = when {
                                    !canLaunch -> "background_launch_unavailable"
                                    // After two attempts the ticker stops launching and only
                                    // waits.
                                    attempts >= 2 -> "waiting_for_home"
                                    else -> {
                                        scheduler.retryCount = attempts + 1
                                        val fronted = LiteHomeGuard.instance?.bringToFront() == true
                                        if (fronted || launchHome()) "activity_requested"
                                        else "activity_unavailable"
                                    }
                                }
                                var suffix = ""
                                // The action summary is appended once per reset. This happens
                                // either when the first request fails or once the second attempt
                                // has been made. For example, a successful attempt 1 adds nothing,
                                // and attempt 2 adds the suffix.
                                if (!scheduler.done && (launchStatus != "activity_requested" || scheduler.retryCount >= 2)) {
                                    scheduler.done = true
                                    suffix = "/" + action.summary()
                                }
                                scheduler.status = launchStatus + suffix
                            }
                        }
                    }
                    // Warn a few minutes before the next limit while an allowed app is in front.
                    if (spent && countable > 0L && due == null) {
                        val kidContext = app
                        // Below API 21 the top task is read directly. Otherwise the guard's last
                        // component is used, but only if it is allowed and still resolves to an
                        // activity.
                        val target: ComponentName? = if (Build.VERSION.SDK_INT < 21) {
                            val tasks = runCatching {
                                @Suppress("DEPRECATION")
                                (kidContext.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager)
                                    .getRunningTasks(1)
                            }.getOrNull()
                            (tasks ?: emptyList()).firstOrNull()?.topActivity
                        } else {
                            val component = LiteHomeGuard.instance?.lastComponent
                            if (component != null && allowedPackages.contains(component.packageName) &&
                                runCatching {
                                    kidContext.packageManager.getActivityInfo(component, 0)
                                }.getOrNull() != null
                            ) component else null
                        }?.takeIf {
                            // The launcher's own package never receives a warning.
                            it.packageName != kidContext.packageName && allowedPackages.contains(it.packageName)
                        }
                        if (target != null) {
                            val upcoming = if (isActive()) {
                                nextAllowedTime(rules, usage, now, TimeZone.getDefault())
                            } else null
                            val step = when {
                                // For example, upcoming=240_000 gives step 5, 45_000 gives step 1,
                                // and anything over 300_000 gives 0.
                                upcoming == null || upcoming > 300_000L -> 0
                                upcoming > 60_000L -> 5
                                else -> 1
                            }
                            // quizState remembers the last step warned, and 0 means none. A
                            // warning fires only for a smaller step, so each threshold warns once:
                            // first 5, then 1.
                            if (step != 0 && (quizState == 0 || step < quizState)) {
                                // The count is rounded up and kept at least 1. For example,
                                // 240_000 gives 4 and 0 gives 1.
                                var minutes = ((upcoming!! + 59_999L) / 60_000L).toInt()
                                if (minutes < 1) minutes = 1
                                // Warn against the wall the child would actually hit.
                                val bedtimeBudget = usage.quizBudget
                                val limitMs = if (rules.breakRequiresQuiz && bedtimeBudget > 0L) {
                                    bedtimeBudget
                                } else {
                                    rules.activeBreakEvery() * 60_000L
                                }
                                val text =
                                    if (limitMs > 0 && usage.allowUntil <= now && limitMs - usage.continuousMs == upcoming) {
                                        app.getString(R.string.kids_warn_break, minutes)
                                    } else {
                                        app.getString(R.string.kids_warn, minutes)
                                    }
                                Log.i("AerialLite", "kids: warning \"$text\"")
                                val warnedAt = SystemClock.elapsedRealtime()
                                // lastSyncMs gates retries after a failed warning. A value of 0
                                // always passes.
                                if (warnedAt >= lastSyncMs) {
                                    val put = runCatching {
                                        // When the lock was dismissed, the warning goes through
                                        // prefsWriter instead of a toast.
                                        if (dismissed) prefsWriter.invoke(text)
                                        else Toast.makeText(app, text, Toast.LENGTH_LONG).show()
                                    }.isSuccess
                                    if (put) {
                                        lastSyncMs = 0L
                                        quizState = step
                                    } else {
                                        // Retry the warning after half a minute.
                                        lastSyncMs = warnedAt + 30_000L
                                    }
                                }
                            } else {
                                // Recording a step of 0 re-arms both warnings once the next limit
                                // moves more than five minutes away.
                                quizState = step
                            }
                        }
                    } else if (due != null) {
                        // A due lock clears the warning state, so warnings fire again after an
                        // unlock.
                        quizState = 0
                    }
                    // Keep launchable apps out of the front while locked or not allowed.
                    if (spent && isLegacyOverlayNeeded()) {
                        val kidContext = app
                        val activityManager = kidContext.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
                        val front = runCatching {
                            @Suppress("DEPRECATION")
                            activityManager.getRunningTasks(1).firstOrNull()?.topActivity?.packageName
                        }.getOrNull()
                        // A foreign app is acted on only while a lock overlay exists, or when
                        // blockOthers is on and the app is not allowed.
                        if (front != null && front != app.packageName &&
                            (overlay != null || blockOthers && !allowedPackages.contains(front))
                        ) {
                            val ime = runCatching {
                                Settings.Secure.getString(app.contentResolver, "default_input_method")
                            }.getOrNull()
                            // The current input method is skipped. Its package is the part of the
                            // setting before '/'.
                            if (front != ime?.substringBefore('/')) {
                                // Launchability is looked up once per package and then cached. A
                                // failed lookup counts as not launchable.
                                val launchable = launchableCache.getOrPut(front) {
                                    runCatching {
                                        app.packageManager.getLaunchIntentForPackage(front) != null
                                    }.getOrDefault(false)
                                }
                                if (launchable || HomeActivity.extraBlockedPackages.contains(front)) {
                                    Log.i("AerialLite", "kids: kept $front away")
                                    // The blocked message is only written when no lock overlay
                                    // already explains the situation.
                                    if (overlay == null) {
                                        val label = runCatching {
                                            app.packageManager.getApplicationLabel(
                                                app.packageManager.getApplicationInfo(front, 0),
                                            ).toString()
                                        }.getOrDefault(front)
                                        prefsWriter.invoke(app.getString(R.string.kids_blocked, label))
                                    }
                                    val reason = "$front in front"
                                    val uptime = SystemClock.uptimeMillis()
                                    // The launcher is brought back at most once every 3 s of
                                    // uptime.
                                    if (uptime - lastBringBackMs >= 3_000L) {
                                        lastBringBackMs = uptime
                                        Log.i("AerialLite", "kids: bringing Lite back, $reason")
                                        launchHome()
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // The pending task is removed before any re-post, so at most one stays queued.
            handler.removeCallbacks(refreshTask)
            // When inactive, counting and the overlay are reset and nothing is re-posted.
            if (!isActive()) {
                suspendStartMs = 0L
                bootFlag = false
                if (overlay != null) {
                    overlay = null
                    notifyChanged()
                }
            } else {
                // While a launch is pending, wake near its retry time.
                val watching = overlay != null && !dismissed && scheduler.status != "screen_off"
                val serviceTick = if (watching) {
                    val asking = SystemClock.elapsedRealtime()
                    val boundary = scheduler.dueTime - asking
                    // The wake is set near the retry time, clamped to 1 to 10 s. For example, a
                    // dueTime 1_500 ms ahead gives 1_500, and a dueTime already past gives 1_000.
                    boundary.coerceIn(1000L, 10_000L)
                } else if (isLegacyOverlayNeeded()) 2_000L else 10_000L
                // Kids counting time wake up in time for the next limit.
                val bedtime = if (bootFlag && overlay == null && mode == KidsKind.Kids) {
                    nextAllowedTime(rules, usage, System.currentTimeMillis(), TimeZone.getDefault())
                } else null
                // The time to the next limit gets a 250 ms floor, and the shorter of it and the
                // base delay is used. For example, serviceTick=10_000 and bedtime=4_000 post after
                // 4_000 ms.
                val gap = if (bedtime == null) serviceTick else bedtime.coerceAtLeast(250L)
                handler.postDelayed(refreshTask, minOf(serviceTick, gap))
            }
        }
    }
}

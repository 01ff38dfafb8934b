/*
 * One Runnable class serves several self-rescheduling loops chosen by taskId, and casts target to
 * the type each loop expects: 0 a HomeActivity, 1 a LauncherBoard, 2 a LockView, 3 a
 * NetworkSpeedView, and any other id a SaverView. Each pass does its work, then posts itself again
 * on the target's handler or stops when its condition fails, so a loop starts by posting one
 * instance once. A target whose type does not match its id fails with a ClassCastException.
 */
package app.core;

import android.media.MediaPlayer;
import android.view.KeyEvent;
import android.widget.TextView;

import app.halotv.launcher.lite.R;
import app.orchard.tv.lite.HomeActivity;

import java.util.Arrays;
import java.util.Locale;

import kotlin.NoWhenBranchMatchedException;
import kotlin.Result;
import kotlin.jvm.internal.Intrinsics;
import kotlin.math.MathKt;

public final class PeriodicTask implements Runnable {
    public final int taskId;
    public final KeyEvent.Callback target;

    public PeriodicTask(KeyEvent.Callback target, int taskId) {
        this.taskId = taskId;
        this.target = target;
    }

    @Override
    public final void run() {
        int i = this.taskId;
        String title;
        NetworkSpeed speed = null;
        if (i != 0) {
            // Board loop: the clock refreshes every minute, but panels, rotating wallpaper and the
            // status fetch update only while the activity is resumed and not destroyed.
            if (i == 1) {
                ((LauncherBoard) this.target).getClock().refreshTime();
                HomeActivity activity = ((LauncherBoard) this.target).homeActivity;
                if (activity.resumed && !activity.destroyed) {
                    for (Object o : activity.panelStack) {
                        ControlCenterPanel panel = o instanceof ControlCenterPanel ? (ControlCenterPanel) o : null;
                        if (panel != null) {
                            panel.updateClock();
                        }
                    }
                    // With rotating photo wallpaper, an update is scheduled only when the current
                    // photo slot differs from the last recorded one.
                    if (WallpaperStore.selectedId.equals("photos:rotate")) {
                        long slot = WallpaperStore.currentPhotoSlot();
                        if (slot != WallpaperStore.lastPhotoSlot) {
                            WallpaperStore.lastPhotoSlot = slot;
                            activity.scheduleWallpaperUpdate();
                        }
                    }
                    activity.maybeFetchStatus();
                }
                // Posts 50 ms past the next minute boundary whether or not the activity is
                // resumed; at 59990 ms into a minute the delay is 60 ms.
                long now = System.currentTimeMillis();
                ((LauncherBoard) this.target).handler.postDelayed(this, 60000 - (now % ((long) 60000)) + 50);
            } else if (i == 2) {
                // Lock loop: footer text depends on the lock kind; a kind outside the five handled
                // cases throws NoWhenBranchMatchedException.
                TextView textView = ((LockView) this.target).footer;
                LockReason kidsLock = ((LockView) this.target).lock;
                if (Intrinsics.areEqual(kidsLock, LockReasonType.quiz)) {
                    title = ((LockView) this.target).getContext().getString(R.string.quiz_goal, new Object[]{Integer.valueOf(ScreenTimeManager.quizConfig.passCount)});
                } else if (Intrinsics.areEqual(kidsLock, LockReasonType.dayUsed)) {
                    title = ((LockView) this.target).getContext().getString(R.string.kids_lock_day_sub, new Object[]{DurationFormat.formatDuration(((LockView) this.target).getContext(), ScreenTimeManager.usage.usedMs)});
                    KidsRules rules = ScreenTimeManager.rules;
                    int renewals = ScreenTimeManager.usage.quizRenewalsUsed;
                    // The daily-limit note is added only when breaks need a quiz, the break
                    // interval and the daily quiz limit are both positive, and the renewals used
                    // have reached that limit.
                    if (rules.breakRequiresQuiz && rules.breakEvery > 0 && rules.quizDailyLimit > 0 && renewals >= rules.quizDailyLimit) {
                        title = title + "\n" + ((LockView) this.target).getContext().getString(R.string.quiz_daily_limit_used);
                    }
                } else if (Intrinsics.areEqual(kidsLock, LockReasonType.quizLimit)) {
                    title = ((LockView) this.target).getContext().getString(R.string.quiz_daily_limit_parent);
                } else if (Intrinsics.areEqual(kidsLock, LockReasonType.late)) {
                    // startMinute and endMinute are split by 60 into hour and two-digit minute, so
                    // 1290 shows as 21:30.
                    title = ((LockView) this.target).getContext().getString(R.string.kids_lock_late_sub, new Object[]{String.format("%d:%02d", Arrays.copyOf(new Object[]{Integer.valueOf(ScreenTimeManager.rules.startMinute / 60), Integer.valueOf(ScreenTimeManager.rules.startMinute % 60)}, 2)), String.format("%d:%02d", Arrays.copyOf(new Object[]{Integer.valueOf(ScreenTimeManager.rules.endMinute / 60), Integer.valueOf(ScreenTimeManager.rules.endMinute % 60)}, 2))});
                } else if (kidsLock instanceof TimestampValue) {
                    // Remaining break time in whole seconds, clamped at 0 once the end has passed;
                    // 125 s shows as 2:05.
                    long seconds = (((TimestampValue) kidsLock).value - System.currentTimeMillis()) / ((long) 1000);
                    if (seconds < 0) {
                        seconds = 0;
                    }
                    title = ((LockView) this.target).getContext().getString(R.string.kids_lock_break_sub, new Object[]{String.format("%d:%02d", Arrays.copyOf(new Object[]{Long.valueOf(seconds / ((long) 60)), Long.valueOf(seconds % ((long) 60))}, 2))});
                } else {
                    throw new NoWhenBranchMatchedException();
                }
                textView.setText(title);
                // Only the countdown lock is updated every second; other lock kinds are written
                // once and the loop stops.
                if (((LockView) this.target).getLock() instanceof TimestampValue) {
                    ((LockView) this.target).handler.postDelayed(this, 1000);
                }
            } else if (i != 3) {
                SaverView saverView = (SaverView) this.target;
                MediaPlayer player = saverView.mediaPlayer;
                // Video loop: it stops once the player is null, the saver is released or a
                // flip-clock view is present.
                if (player != null && !((SaverView) this.target).released && ((SaverView) this.target).fallbackView == null) {
                    Object result;
                    try {
                        // The position counts only while playing with a non-zero video size;
                        // otherwise, or if the player throws, it is -1.
                        result = player.isPlaying() && player.getVideoWidth() > 0 && player.getVideoHeight() > 0 ? player.getCurrentPosition() : -1;
                    } catch (Throwable th) {
                        result = new Result.Failure(th);
                    }
                    if (result instanceof Result.Failure) {
                        result = -1;
                    }
                    int nowPos = ((Number) result).intValue();
                    // Polls every 500 ms until the position passes a recorded non-negative value;
                    // for example -1, then 0 (stored), then 480 calls onVideoStarted and ends
                    // polling.
                    if (((SaverView) this.target).lastVideoIndex < 0 || nowPos <= ((SaverView) this.target).lastVideoIndex) {
                        ((SaverView) this.target).lastVideoIndex = nowPos;
                        ((SaverView) this.target).handler.postDelayed(this, 500);
                    } else {
                        ((SaverView) this.target).onVideoStarted();
                    }
                }
            } else {
                // Speed loop: the monitor's three callbacks are read in order as received bytes,
                // sent bytes and a time in ms.
                NetworkSpeedView view = (NetworkSpeedView) this.target;
                CallbackHolder monitor = view.monitor;
                if (monitor != null) {
                    long rxBytes = ((Number) monitor.primaryAction.invoke()).longValue();
                    long txBytes = ((Number) monitor.secondaryAction.invoke()).longValue();
                    long now2 = ((Number) monitor.tertiaryAction.invoke()).longValue();
                    TrafficSnapshot snapshot = new TrafficSnapshot(rxBytes, txBytes, now2);
                    TrafficSnapshot previous = monitor.state;
                    // A negative counter clears the stored snapshot, so the next pass has nothing
                    // to compare against.
                    monitor.state = (rxBytes < 0 || txBytes < 0) ? null : snapshot;
                    if (!(monitor.state == null || previous == null)) {
                        long elapsed = now2 - previous.millis;
                        // A rate needs a later time and counters that did not decrease; 250000
                        // more bytes received over 500 ms gives 250000 * 1000 / 500 = 500000 bytes
                        // per second.
                        if (elapsed > 0 && rxBytes >= previous.rx && txBytes >= previous.tx) {
                            speed = new NetworkSpeed(MathKt.roundToLong(((double) (rxBytes - previous.rx)) * 1000.0d / ((double) elapsed)), MathKt.roundToLong(((double) (txBytes - previous.tx)) * 1000.0d / ((double) elapsed)));
                        }
                    }
                    String text;
                    if (speed != null) {
                        Locale locale = Locale.getDefault();
                        // Sizes use base 1000 in the default locale and are shown after up and
                        // down arrows.
                        String up = SizeFormat.formatSize(speed.uploadBytesPerSecond, 1000, locale) + "/s";
                        String down = SizeFormat.formatSize(speed.downloadBytesPerSecond, 1000, locale) + "/s";
                        text = "\u2191" + up + "  \u2193" + down;
                    } else {
                        // With no rate, as on the first pass or after a counter reset or negative
                        // reading, the waiting text is shown.
                        text = view.waitingText;
                    }
                    view.showSpeed(text);
                    // Repeats each second while the view has a monitor; a null monitor ends the
                    // loop.
                    view.handler.postDelayed(this, 1000);
                }
            }
        } else if (((HomeActivity) this.target).resumed && !((HomeActivity) this.target).destroyed) {
            // Home loop: runs only while resumed and not destroyed, asking for a weather refresh
            // when weather is shown or ScreenTimeManager.isEldersActive() is true.
            if (Settings2.showWeather || ScreenTimeManager.isEldersActive()) {
                HomeActivity home = (HomeActivity) this.target;
                HomeHelpers.maybeRefreshWeather(6, new HomeAction3(home, 21), new HomeActionHandler(home, 14));
            }
            // The 60 s repost sits inside this branch, so a paused or destroyed activity ends the
            // loop until it is posted again.
            HomeActivity.requestRefresh((HomeActivity) this.target, false, 7);
            ((HomeActivity) this.target).mainHandler.postDelayed(this, 60000);
        }
    }
}

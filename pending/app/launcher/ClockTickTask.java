/*
 * Runs one tick for the home activity, the launcher bar or the lock screen, picking the branch by
 * kind and casting target to the matching type. Each branch reposts this same instance on a
 * handler, so one posted task keeps its chain going. The home and lock chains stop as soon as
 * their own condition fails, while the bar chain reposts unconditionally.
 */
package app.launcher;

import android.content.Context;
import android.os.Handler;
import android.view.KeyEvent;
import android.widget.TextView;

import app.halotv.launcher.lite.R;
import app.orchard.tv.lite.HomeActivity;

import java.util.ArrayList;
import java.util.Arrays;

import kotlin.NoWhenBranchMatchedException;
import kotlin.jvm.internal.Intrinsics;

/**
 * Periodic task; [kind] selects the target.
 *
 *  * 0 home activity: loads data when needed, schedules a refresh and repeats
 *       every minute while the activity is resumed.
 *  * 1 launcher bar: updates the clock and the home panels, then repeats at
 *       the start of the next minute.
 *  * otherwise lock screen: updates the message and repeats every second
 *       while a timed lock is shown.
 */
public final class ClockTickTask implements Runnable {
    /**
     * Picks the branch in run() and fixes the runtime type target must have; a mismatched target
     * fails at the cast.
     */
    public final int kind;
    public final KeyEvent.Callback target;

    public ClockTickTask(KeyEvent.Callback target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        int kind = this.kind;
        int index = 0;
        switch (kind) {
            case 0: {
                // When the activity is paused or destroyed nothing is reposted, so the minute
                // chain ends here and must be posted again to restart.
                if (((HomeActivity) this.target).resumed && !((HomeActivity) this.target).destroyed) {
                    update: {
                        // Avatar data is loaded when weather is shown or, failing that, when the
                        // elder mode is active; otherwise only this block is skipped and the
                        // refresh below still runs.
                        if (!AppSettings.showWeather) {
                            Context appContext = ParentalController.appContext;
                            if (!ParentalController.isElderActive())
                                break update;
                        }
                        HomeActivity activity = (HomeActivity) this.target;
                        AvatarStore.load(new HomeActions(activity, 16), new HomeNavTask(activity, 25), 6);
                    }
                    HomeActivity.scheduleRefresh((HomeActivity) this.target, false, 7);
                    ((HomeActivity) this.target).mainHandler.postDelayed(this, 60000L);
                }
                return;
            }
            case 1: {
                ((LauncherBarView) this.target).getClock().update();
                HomeActivity host = ((LauncherBarView) this.target).host;
                // The clock text above updates even when the host is not resumed; only panel
                // clocks, the rotation check and the background task are gated here.
                if (host.resumed && !host.destroyed) {
                    ArrayList screens = host.screenStack;
                    int size = screens.size();
                    while (index < size) {
                        Object next = screens.get(index);
                        index++;
                        RowGridLayout screen = (RowGridLayout) next;
                        HomePanel panel = screen instanceof HomePanel ? (HomePanel) screen : null;
                        if (panel != null)
                            panel.refreshClock();
                    }
                    Context context = AppIo.deviceContext;
                    // The rotation value is polled only under the photos:rotate setting. A change
                    // is stored before requestRefresh, so each new value triggers at most one
                    // refresh.
                    if (AppIo.settingsPackage.equals("photos:rotate")) {
                        long rotation = AppIo.currentRotation();
                        if (rotation != AppIo.lastRotation) {
                            AppIo.lastRotation = rotation;
                            host.requestRefresh();
                        }
                    }
                    // The flag keeps another HomeTask from being queued on the executor while it
                    // stays set.
                    if (!host.needsClockRefresh) {
                        host.needsClockRefresh = true;
                        host.workExecutor.execute(new HomeTask(host, 8));
                    }
                }
                long now = System.currentTimeMillis();
                Handler handler = ((LauncherBarView) this.target).handler;
                long minute = 60000;
                // Waits until 50 ms past the next minute boundary. With now % 60000 = 59980 the
                // delay is 70 ms; at exactly 0 it is 60050 ms.
                handler.postDelayed(this, minute - (now % minute) + 50);
                return;
            }
        }
        LockScreenView lockScreenView = (LockScreenView) this.target;
        TextView textView = lockScreenView.messageView;
        LockReason lockReason = lockScreenView.lock;
        String string;
        // Each lock reason maps to one message, and a reason matching none of these that is also
        // not a TimedItem throws NoWhenBranchMatchedException.
        if (Intrinsics.areEqual(lockReason, ChoiceKind.THIRD)) {
            string = lockScreenView.getContext().getString(R.string.quiz_goal);
        } else if (Intrinsics.areEqual(lockReason, ChoiceKind.FIRST)) {
            Context context = lockScreenView.getContext();
            Context formatContext = lockScreenView.getContext();
            Intrinsics.checkNotNullExpressionValue(formatContext, "getContext(...)");
            string = context.getString(R.string.kids_lock_day_sub, TimeLimits.formatMinutes(formatContext, ParentalController.usage.usedMinutes));
            Intrinsics.checkNotNullExpressionValue(string, "getString(...)");
            KidsSchedule kidsSchedule = ParentalController.rules;
            int quizzesToday = ParentalController.usage.quizzesToday;
            // The daily-limit line is appended only when quizzes are enabled with a positive
            // reward and limit, and today's count has reached that limit.
            if (kidsSchedule.quizEnabled && kidsSchedule.quizRewardMinutes > 0 && kidsSchedule.quizDailyLimit > 0 && quizzesToday >= kidsSchedule.quizDailyLimit)
                string = string + "\n" + lockScreenView.getContext().getString(R.string.quiz_daily_limit_used);
        } else if (Intrinsics.areEqual(lockReason, ChoiceKind.FOURTH)) {
            string = lockScreenView.getContext().getString(R.string.quiz_daily_limit_parent);
        } else if (Intrinsics.areEqual(lockReason, ChoiceKind.SECOND)) {
            Context context = lockScreenView.getContext();
            int start = ParentalController.rules.lateStart;
            // lateStart and lateEnd are minutes of the day, so 1290 formats as 21:30.
            String startText = String.format("%d:%02d", Arrays.copyOf(new Object[]{Integer.valueOf(start / 60), Integer.valueOf(start % 60)}, 2));
            int end = ParentalController.rules.lateEnd;
            string = context.getString(R.string.kids_lock_late_sub, startText, String.format("%d:%02d", Arrays.copyOf(new Object[]{Integer.valueOf(end / 60), Integer.valueOf(end % 60)}, 2)));
        } else {
            if (!(lockReason instanceof TimedItem))
                throw new NoWhenBranchMatchedException();
            // Seconds left until the item's timestamp, floored at 0 once it has passed; 125 s
            // shows as 2:05.
            long remaining = (((TimedItem) lockReason).timestamp - System.currentTimeMillis()) / 1000;
            if (remaining < 0)
                remaining = 0;
            Context context = lockScreenView.getContext();
            Object[] args = {Long.valueOf(remaining / 60), Long.valueOf(remaining % 60)};
            String remainingText = String.format("%d:%02d", Arrays.copyOf(args, args.length));
            string = context.getString(R.string.kids_lock_break_sub, remainingText);
        }
        textView.setText(string);
        // Only a timed lock needs the per-second countdown, so any other reason stops the chain
        // after one update.
        if (lockScreenView.getLock() instanceof TimedItem)
            lockScreenView.handler.postDelayed(this, 1000L);
    }
}

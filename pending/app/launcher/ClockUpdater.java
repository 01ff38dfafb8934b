/*
 * Runs a self-rescheduling tick for the slideshow clock. Each run writes the time into the top
 * label, refreshes the flip-digit view when one exists, nudges the on-screen text every two
 * minutes, and then posts itself again on the screen's handler. The loop ends only when a run
 * finds screen.stopped set, because that early return skips the repost. The flip view's subtitle,
 * style, label and digit values are written straight into its fields, and the view is redrawn
 * through invalidate.
 */
package app.launcher;

import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.TextView;

import app.orchard.tv.lite.HomeActivity;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.random.Random;
import kotlin.ranges.RangesKt;

public final class ClockUpdater implements Runnable {

    public final SlideshowView screen;
    public final HomeActivity activity;

    public ClockUpdater(SlideshowView screen, HomeActivity activity) {
        this.screen = screen;
        this.activity = activity;
    }

    @Override
    public final void run() {
        if (screen.stopped) {
            return;
        }
        screen.topLabel.setText(Formats.formatTime(this.activity, System.currentTimeMillis()));

        FlipDigitView digitView = screen.fallbackView;
        if (digitView != null) {
            HomeActivity homeActivity = this.activity;
            Date now = new Date();

            // TIME ---------------------
            Locale locale = Locale.ROOT;
            // Locale.ROOT keeps the four digits ASCII. In 12-hour mode, hhmm gives 0905 for 9:05
            // pm.
            String pattern = AppSettings.use24HourClock ? "HHmm" : "hhmm";
            String timeStr = new SimpleDateFormat(pattern, locale).format(now);

            // DATE ----------------------
            String dateStr = DateFormat.getDateInstance(0).format(now);

            // WEATHER ------------------
            ErrorInfo weather = AvatarStore.loadWeather(homeActivity);
            String subtitle = null;
            String weatherStr = null;
            if (weather != null) {
                // The temperature entry is never null, so listOfNotNull always keeps it. A null
                // title or message is dropped along with its separator, giving a result like "12°
                // · Rain".
                String[] intro = new String[]{weather.title, weather.code + "\u00b0", weather.message};
                weatherStr = CollectionsKt.joinToString(CollectionsKt.listOfNotNull(intro), " \u00b7 ", "", "", -1, "...", null);
            }

            // CALENDAR -----------------
            String lunarStr;
            if (AppSettings.showNotifications) {
                Calendar calendar = Calendar.getInstance();
                lunarStr = LunarDate.formatLunarDate(calendar);
            } else {
                lunarStr = null;
            }

            // SECONDS ------------------
            String secondsStr = new SimpleDateFormat("ss", locale).format(now);

            // CONCAT ---------------------------
            String[] note = new String[]{dateStr, lunarStr, weatherStr};
            // Null parts are removed before joining. With the lunar text off, the label reads the
            // date, then the weather, with one wide separator between them.
            String text = CollectionsKt.joinToString(CollectionsKt.listOfNotNull(note), "    \u00b7    ", "", "", -1, "...", null);

            if (AppSettings.showSeconds) {
                subtitle = secondsStr;
            }

            int style = RangesKt.coerceIn(AppSettings.flipClockSecondsStyle, 0, 1);
            // This is computed before the two assignments below, so it compares the previous
            // subtitle and style with the new ones.
            boolean styleChanged = !(Intrinsics.areEqual(digitView.subtitle, subtitle) && digitView.style == style);
            digitView.subtitle = subtitle;
            digitView.style = style;
            // On the first tick both values are set equal, so the view shows the time without a
            // flip. flipping then stays true for later ticks.
            if (!digitView.flipping) {
                digitView.currentValue = timeStr;
                digitView.previousValue = timeStr;
                digitView.flipping = true;
                digitView.label = text;
                digitView.invalidate();
            } else if (!timeStr.equals(digitView.currentValue)) {
                // A flip that is still running is cancelled before previousValue is overwritten,
                // so only the newest animator drives progress.
                ValueAnimator running = digitView.animator;
                if (running != null) {
                    running.cancel();
                }

                digitView.previousValue = digitView.currentValue;
                digitView.currentValue = timeStr;
                digitView.progress = 0.0F;
                ValueAnimator animator = ValueAnimator.ofFloat(0.0F, 1.0F);
                animator.setDuration(620L);
                animator.setInterpolator(new AccelerateDecelerateInterpolator());
                animator.addUpdateListener(new FlipAnimatorListener(digitView));
                animator.start();
                digitView.animator = animator;
                digitView.label = text;
                digitView.invalidate();
            } else if (!Intrinsics.areEqual(digitView.label, text) || styleChanged) {
                digitView.label = text;
                digitView.invalidate();
            }
        }

        long now = System.currentTimeMillis();

        long windowMs = 120000L;
        long currentWindow = now / windowMs;
        // The window index changes once every 120 s, so the drift below runs at most once per
        // two-minute window. For example, now = 250000 ms gives window 2.
        if (currentWindow != screen.lastShownAt) {
            screen.lastShownAt = currentWindow;
            View fallback = screen.fallbackView;
            if (fallback != null) {
                Random rng = Random.Default;
                // nextFloat is in [0,1), so the flip view moves at most 6 scaled pixels sideways
                // and 4 up or down. It jumps there without animation.
                float offsetX = (rng.nextFloat() - 0.5F) * 12.0F * DisplayUtil.scale;
                fallback.setTranslationX(offsetX);
                // subtle vertical drift
                View fallbackAgain = screen.fallbackView;
                if (fallbackAgain != null) {
                    fallbackAgain.setTranslationY((rng.nextFloat() - 0.5F) * 8.0F * DisplayUtil.scale);
                }
            } else {
                Random rng = Random.Default;
                // In this branch the range is ±24 scaled pixels horizontally and ±14 vertically.
                float offsetX = (rng.nextFloat() * 2 - 1) * 24.0F * DisplayUtil.scale;
                float driftY = (rng.nextFloat() * 2 - 1) * 14.0F * DisplayUtil.scale;

                Pair topEntry = new Pair(screen.topLabel, 1.0F);
                Pair captionEntry = new Pair(screen.captionView, -1.0F);
                List<Pair> watermarkTexts = (List<Pair>) CollectionsKt.listOf(new Pair[]{topEntry, captionEntry});

                for (Pair entry : watermarkTexts) {
                    TextView label = (TextView) entry.getFirst();
                    float parallaxOffsetY = ((Number) entry.getSecond()).floatValue();

                    // The top label takes driftY and the caption takes its negative, so the two
                    // move in opposite vertical directions.
                    float offsetY = driftY * parallaxOffsetY;

                    // Hardware-accelerated labels glide over six seconds; other labels move
                    // immediately.
                    if (label.isHardwareAccelerated()) {
                        label.animate().translationX(offsetX).translationY(offsetY).setDuration(6000L).start();
                    } else {
                        label.setTranslationX(offsetX);
                        label.setTranslationY(offsetY);
                    }
                }
            }
        }

        // tick on the next whole second while seconds are shown on the flip clock, else on the next minute
        long delay;
        if (screen.fallbackView != null && AppSettings.showSeconds) {
            delay = 1000L;
        } else {
            delay = 60000L;
        }

        // For example, with the one-minute delay and now % 60000 = 45000, the next run is 15000 +
        // 50 ms away. The extra 50 ms lands it just past the boundary rather than on it.
        long nextTick = delay - now % delay;
        screen.handler.postDelayed(this, nextTick + 50L);
    }
}

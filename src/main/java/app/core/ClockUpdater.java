/*
 * Redraws a screen-saver clock on each pass and keeps rescheduling itself on the host's handler
 * until the host is marked released. Each pass writes the formatted time into the host's text
 * clock. When the host has a flip-clock view, the pass also builds four time digits, a caption and
 * an optional seconds footer, then either repaints the view or starts a flip animation. In each
 * two-minute window the visible views get a new small random offset. The next pass runs just after
 * the next minute boundary, or the next second when the flip clock shows seconds.
 */
package app.core;

import android.animation.ValueAnimator;
import android.os.Handler;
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
import kotlin.ranges.RangesKt;
import kotlin.random.Random;

public final class ClockUpdater implements Runnable {
    public final SaverView host;
    public final HomeActivity activity;

    public ClockUpdater(SaverView host, HomeActivity activity) {
        this.host = host;
        this.activity = activity;
    }

    @Override
    public final void run() {
        // A released host ends the loop: nothing is drawn and no further pass is posted.
        if (!this.host.released) {
            this.host.clockView.setText(DeviceUtils.formatTime(this.activity, System.currentTimeMillis()));
            FlipClockView fallbackView = this.host.fallbackView;
            if (fallbackView != null) {
                HomeActivity activity = this.activity;
                Date now = new Date();
                // Both patterns give four digits, so 21:30 becomes "2130" in 24-hour mode and
                // "0930" in 12-hour mode.
                Locale locale = Locale.ROOT;
                String pattern;
                if (Settings2.flipClock24Hour) {
                    pattern = "HHmm";
                } else {
                    pattern = "hhmm";
                }
                String time = new SimpleDateFormat(pattern, locale).format(now);
                // Style 0 is DateFormat.FULL, in the default locale.
                String date = DateFormat.getDateInstance(0).format(now);
                StatusInfo weather = HomeHelpers.weatherCard(activity);
                String footer = null;
                // Weather becomes title, code with a degree sign, and detail, joined by " · " with
                // null parts dropped; without a weather card the caption has no weather part.
                String str = weather != null ? CollectionsKt.joinToString(CollectionsKt.listOfNotNull(new String[]{weather.title, weather.code + "°", weather.detail}), " · ", "", "", -1, "...", null) : null;
                String lunar;
                if (Settings2.showLunarDate) {
                    lunar = LunarCalendar.formatLunarDate(Calendar.getInstance());
                } else {
                    lunar = null;
                }
                String seconds = new SimpleDateFormat("ss", locale).format(now);
                // Null lunar and weather parts are dropped, so the caption can be the date alone.
                String caption = CollectionsKt.joinToString(CollectionsKt.listOfNotNull(new String[]{date, lunar, str}), "    ·    ", "", "", -1, "...", null);
                if (Settings2.flipClockSeconds) {
                    footer = seconds;
                }
                boolean darkTheme = Settings2.flipClockDimText;
                // Compared before assignment, so a change of the dim-text setting forces a repaint
                // even when time and caption are unchanged.
                boolean themeChanged = fallbackView.darkTheme != darkTheme;
                fallbackView.darkTheme = darkTheme;
                // The seconds style is clamped to 0..1 before being stored as the colon mode; a
                // change in it or in the footer forces a repaint.
                int fontScale = RangesKt.coerceIn(Settings2.flipClockSecondsStyle, 0, 1);
                boolean secondsChanged = !Intrinsics.areEqual(fallbackView.footerText, footer) || fallbackView.colonMode != fontScale;
                fallbackView.footerText = footer;
                fallbackView.colonMode = fontScale;
                // While animating is false, the first pass shows the time without a flip by
                // setting both digit fields to it, and sets the flag so later passes compare
                // against currentDigits.
                if (!fallbackView.animating) {
                    fallbackView.currentDigits = time;
                    fallbackView.previousDigits = time;
                    fallbackView.animating = true;
                    fallbackView.caption = caption;
                    fallbackView.invalidate();
                } else if (!time.equals(fallbackView.currentDigits)) {
                    // The displayed time changed: flip from the old value to the new one
                    ValueAnimator running = fallbackView.flipAnimator;
                    if (running != null) {
                        // Cancelling a flip still in progress leaves the new animator as the only
                        // one driving the view.
                        running.cancel();
                    }
                    fallbackView.previousDigits = fallbackView.currentDigits;
                    fallbackView.currentDigits = time;
                    fallbackView.flipProgress = 0.0f;
                    // Runs 0 to 1 over 620 ms with a listener bound to the view; flipProgress was
                    // reset to 0 before it starts.
                    ValueAnimator animator = ValueAnimator.ofFloat(0.0f, 1.0f);
                    animator.setDuration(620L);
                    animator.setInterpolator(new AccelerateDecelerateInterpolator());
                    animator.addUpdateListener(new AnimatorUpdater(fallbackView));
                    animator.start();
                    fallbackView.flipAnimator = animator;
                    fallbackView.caption = caption;
                    fallbackView.invalidate();
                } else if (!Intrinsics.areEqual(fallbackView.caption, caption) || secondsChanged || themeChanged) {
                    fallbackView.caption = caption;
                    fallbackView.invalidate();
                }
            }
            long currentTime = System.currentTimeMillis();
            // Every two minutes the views move to a new random offset
            if (currentTime / 120000 != this.host.lastTickTime) {
                // Dividing by 120000 numbers two-minute windows, so this block runs once per
                // window; for example, 250000 ms falls in window 2, which lasts until 360000 ms.
                this.host.lastTickTime = currentTime / 120000;
                if (this.host.fallbackView != null) {
                    // Flip clock offsets fall in [-6, 6) horizontally and [-4, 4) vertically,
                    // times the UI scale.
                    float randomX = (Random.Default.nextFloat() - 0.5f) * 12.0f * UiScaleKt.scale;
                    float randomY = (Random.Default.nextFloat() - 0.5f) * 8.0f * UiScaleKt.scale;
                    this.host.fallbackView.setTranslationX(randomX);
                    this.host.fallbackView.setTranslationY(randomY);
                } else {
                    // Text clock offsets are wider, [-24, 24) by [-14, 14) times the UI scale; the
                    // caption takes the mirrored vertical offset.
                    float randomX2 = ((Random.Default.nextFloat() * 2.0f) - 1.0f) * 24.0f * UiScaleKt.scale;
                    float randomY2 = ((Random.Default.nextFloat() * 2.0f) - 1.0f) * 14.0f * UiScaleKt.scale;
                    for (Pair pair2 : (List<Pair>) CollectionsKt.listOf(new Pair[]{new Pair(this.host.clockView, 1.0f), new Pair(this.host.captionView, -1.0f)})) {
                        TextView view = (TextView) pair2.getFirst();
                        float multiplier = ((Number) pair2.getSecond()).floatValue();
                        // Hardware-accelerated views glide to the offset over 6 s; others jump to
                        // it.
                        if (view.isHardwareAccelerated()) {
                            view.animate().translationX(randomX2).translationY(multiplier * randomY2).setDuration(6000).start();
                        } else {
                            view.setTranslationX(randomX2);
                            view.setTranslationY(multiplier * randomY2);
                        }
                    }
                }
            }
            Handler handler = this.host.handler;
            SaverView host = this.host;
            // The delay runs to the next boundary plus 50 ms: at 12345 ms into a minute the next
            // pass comes 60000 - 12345 + 50 = 47705 ms later; with flip-clock seconds the period
            // is 1000 ms.
            handler.postDelayed(this, (!(host.fallbackView != null) || !Settings2.flipClockSeconds ? 60000 : 1000) - (currentTime % ((long) (!(host.fallbackView != null) || !Settings2.flipClockSeconds ? 60000 : 1000))) + 50);
        }
    }
}

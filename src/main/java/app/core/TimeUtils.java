package app.core;

/**
 * Time-window test for rate limits (update checks, automatic download attempts).
 */
public final class TimeUtils {
    private TimeUtils() {
    }

    /**
     * True when then lies in the window milliseconds before now: 0 <= now - then < window. A time
     * in the future (the clock was set back) or never (0) counts as outside, so the limited action
     * may run again. For example now 10:05 and then 10:00 is within a 10-minute window.
     */
    public static boolean isWithin(long now, long then, long window) {
        if (then <= 0L) return false;
        long elapsed = now - then;
        return elapsed >= 0L && elapsed < window;
    }
}

package app.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.SystemClock;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.internal.Intrinsics;

/**
 * Remembers a pending update to a newer version so that the first launch of the
 * updated build, within the same boot, can be recognised as a return from that update.
 */
public final class UpdateReturnTracker {
    private static final String PREFERENCES = "halo_update_return";
    private static final String KEY_FROM = "from";
    private static final String KEY_TARGET = "target";
    private static final String KEY_STARTED_ELAPSED = "at";
    private static final String KEY_LOCAL_GUARD_ELAPSED = "home_at";
    private static final String KEY_BOOT_SESSION = "boot";

    /**
     * 15 minutes; a record older than this is discarded at the next check.
     */
    private static final long PENDING_WINDOW_MS = 15L * 60L * 1000L;
    /**
     * 30 seconds after a consumed return during which wasRecentlyHome answers true.
     */
    private static final long COMPLETION_GUARD_MS = 30L * 1000L;

    public static final UpdateReturnTracker INSTANCE = new UpdateReturnTracker();
    public static final Lazy bootId;

    static {
        B.KindAction bootIdSource = new B.KindAction(20);
        bootId = LazyKt.lazy(bootIdSource);
    }

    public static void clearState(Context context) {
        context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit().clear().commit();
    }

    /** Records an update from this build (202) to a newer version. */
    public static void recordUpdate(Context context, int targetVersion) {
        // Only a higher target is recorded; an equal or lower version leaves the stored state
        // untouched.
        if (targetVersion <= 202) return;

        // Clearing first also drops the guard time of an earlier return; commit writes before
        // returning.
        context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE)
            .edit()
            .clear()
            .putInt(KEY_FROM, 202)
            .putInt(KEY_TARGET, targetVersion)
            .putLong(KEY_STARTED_ELAPSED, SystemClock.elapsedRealtime())
            .putString(KEY_BOOT_SESSION, (String) bootId.getValue())
            .commit();
    }

    /**
     * Returns true once if this build is the target of a recorded update that started
     * within the pending window of the same boot; the record is consumed then.
     * A stale record or one from another boot is cleared.
     */
    public final synchronized boolean consumeReturn(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        int from = prefs.getInt(KEY_FROM, -1);
        // No record, or one already consumed (from removed), gives false without touching the
        // store.
        if (from < 0) return false;

        long now = SystemClock.elapsedRealtime();
        long elapsed = now - prefs.getLong(KEY_STARTED_ELAPSED, -1L);
        String storedBootId = prefs.getString(KEY_BOOT_SESSION, null);

        // Elapsed realtime restarts at boot, so a negative difference means another boot. Exactly
        // 15 minutes still counts.
        boolean validWindow = elapsed >= 0L && elapsed < PENDING_WINDOW_MS + 1L;
        // A record without a boot id is treated as the same boot.
        boolean sameBoot = storedBootId == null || Intrinsics.areEqual((String) bootId.getValue(), storedBootId);
        if (!validWindow || !sameBoot) {
            clearState(context);
            return false;
        }

        int target = prefs.getInt(KEY_TARGET, Integer.MAX_VALUE);
        // Requires from below 202 and target at most 202; a missing target reads as
        // Integer.MAX_VALUE and fails. A failing record is kept, not cleared.
        boolean updatedForward = 202 > from
            && 202 >= target;
        if (!updatedForward) return false;

        // Removing from makes the return count only once; the guard time starts the 30 s window.
        prefs.edit()
            .remove(KEY_FROM)
            .putLong(KEY_LOCAL_GUARD_ELAPSED, SystemClock.elapsedRealtime())
            .commit();
        // Note this open in elapsed time and as wall-clock boot time
        context.getSharedPreferences("boot_open", Context.MODE_PRIVATE).edit()
            .putLong("elapsed", SystemClock.elapsedRealtime())
            .putLong("boot", System.currentTimeMillis() - SystemClock.elapsedRealtime())
            .commit();
        return true;
    }

    /** True within a short time after a consumed update return, in the same boot. */
    public final boolean wasRecentlyHome(Context context) {
        // Consumes a pending return first so the guard time exists on the very first call.
        consumeReturn(context);

        SharedPreferences prefs = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        long homeElapsed = prefs.getLong(KEY_LOCAL_GUARD_ELAPSED, -1L);
        String storedBootId = prefs.getString(KEY_BOOT_SESSION, null);
        if (homeElapsed < 0L) return false;

        long elapsed = SystemClock.elapsedRealtime() - homeElapsed;
        // Accepts 0 to 30000 ms inclusive.
        if (elapsed < 0L || elapsed >= COMPLETION_GUARD_MS + 1L) return false;
        return storedBootId == null || Intrinsics.areEqual((String) UpdateReturnTracker.bootId.getValue(), storedBootId);
    }
}

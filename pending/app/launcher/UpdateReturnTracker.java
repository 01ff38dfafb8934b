/*
 * Tracks a return to the home screen after an app update, using one preferences file. recordUpdate
 * stores the version pair, an elapsed-realtime stamp and the boot id. consumeReturn accepts that
 * record once, on the same boot within 900000 ms, and writes home_at. wasHomeRecently reports
 * whether home_at is under 30001 ms old on the same boot. Every write uses commit, so values are
 * stored when the call returns.
 */
package app.launcher;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.SystemClock;

import app.sequence.ActionHandler;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.internal.Intrinsics;

public final class UpdateReturnTracker {
    /**
     * The boot id is computed once per process on first use.
     */
    public static final Lazy bootId$delegate = LazyKt.lazy(new ActionHandler(25));
    public static final UpdateReturnTracker INSTANCE = new UpdateReturnTracker();

    public static void recordUpdate(Context context, int targetVersion) {
        // Only an update to a version above 162 is recorded
        if (targetVersion <= 162) {
            return;
        }
        String str = (String) bootId$delegate.getValue();
        // Clearing first drops any earlier home_at, so each new record starts fresh.
        context.getSharedPreferences("halo_update_return", 0).edit().clear().putInt("from", 162).putInt("target", targetVersion).putLong("at", SystemClock.elapsedRealtime()).putString("boot", str).commit();
    }

    public static void clearState(Context context) {
        context.getSharedPreferences("halo_update_return", 0).edit().clear().commit();
    }

    public final synchronized boolean consumeReturn(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("halo_update_return", 0);
        int i = sharedPreferences.getInt("from", -1);
        if (i < 0) {
            return false;
        }
        long jElapsedRealtime = SystemClock.elapsedRealtime() - sharedPreferences.getLong("at", -1L);
        String string = sharedPreferences.getString("boot", null);
        // A negative age means elapsed time has restarted. A stored boot id must match the current
        // one, while a record with no boot id passes on age alone. A failing record is erased.
        boolean z = jElapsedRealtime >= 0 && jElapsedRealtime < 900001 && (string == null || Intrinsics.areEqual((String) bootId$delegate.getValue(), string));
        if (!z) {
            clearState(context);
            return false;
        }
        // True is possible only when the stored "from" is below 162 and the target is at most 162.
        // Other records are left in place.
        if (162 <= i || 162 < sharedPreferences.getInt("target", Integer.MAX_VALUE)) {
            return false;
        }
        // Removing "from" makes any later call read -1 and return false, so a return is consumed
        // only once.
        sharedPreferences.edit().remove("from").putLong("home_at", SystemClock.elapsedRealtime()).commit();
        SharedPreferences sharedPreferences2 = context.getSharedPreferences("boot_open", 0);
        // currentTimeMillis minus elapsedRealtime gives the wall-clock time of boot, which is
        // stored next to the elapsed stamp.
        long jCurrentTimeMillis = System.currentTimeMillis() - SystemClock.elapsedRealtime();
        sharedPreferences2.edit().putLong("elapsed", SystemClock.elapsedRealtime()).putLong("boot", jCurrentTimeMillis).commit();
        return true;
    }

    public final boolean wasHomeRecently(Context context) {
        // Runs consumeReturn first, so a pending return is turned into home_at before home_at is
        // read.
        consumeReturn(context);
        SharedPreferences sharedPreferences = context.getSharedPreferences("halo_update_return", 0);
        long j = sharedPreferences.getLong("home_at", -1L);
        String string = sharedPreferences.getString("boot", null);
        if (j < 0) {
            return false;
        }
        long jElapsedRealtime = SystemClock.elapsedRealtime() - j;
        return jElapsedRealtime >= 0 && jElapsedRealtime < 30001 && (string == null || Intrinsics.areEqual((String) bootId$delegate.getValue(), string));
    }
}

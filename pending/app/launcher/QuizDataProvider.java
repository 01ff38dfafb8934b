/*
 * A zero-argument Kotlin function whose invoke picks one of several static lookups by the id fixed
 * at construction. Ids 0 to 3 return what the matching loader returns, id 4 returns a Boolean
 * after a conditional side effect, and any other id returns a Boolean class-presence probe.
 */
package app.launcher;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import kotlin.Pair;
import kotlin.Result;
import kotlin.TuplesKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.SetsKt;
import kotlin.collections.builders.ListBuilder;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.IntProgression;
import kotlin.ranges.IntProgressionIterator;
import kotlin.ranges.IntRange;
import kotlin.ranges.RangesKt;
import kotlin.text.StringsKt;

public final class QuizDataProvider implements Function0 {
    /**
     * Set once in the constructor and never changed, so an instance always runs the same branch.
     */
    public final int id;

    public QuizDataProvider(int id) {
        this.id = id;
    }

    @Override
    public final Object invoke() {
        switch (this.id) {
            case 0:
                {
                    SharedPreferences sharedPreferences = DisplaySettings.prefs;
                    return DisplaySettings.load();
                }
            case 1:
                {
                    Context context = Device.context;
                    return Device.describe();
                }
            case 2:
                {
                    Context context = AppContextHolder.context;
                    return AppContextHolder.loadConfig();
                }
            case 3:
                {
                    Context context = AppContextHolder.context;
                    return AppContextHolder.loadState();
                }
            case 4:
                {
                    Context context = AppContextHolder.context;
                    boolean z;
                    // isAllowed is consulted only when enabled is true, and enableNow runs only
                    // when both pass, so false means nothing was enabled.
                    if (AppContextHolder.enabled && AppContextHolder.isAllowed(AppContextHolder.mode)) {
                        AppContextHolder.enableNow();
                        z = true;
                    } else {
                        z = false;
                    }
                    return z;
                }
            default:
                {
                    // Detects whether the TCL TV manager classes are present
                    Object result;
                    try {
                        // If this throws, the second lookup never runs.
                        Class.forName("com.tcl.tvmanager.TTvCommonManager");
                        result = Class.forName("com.tcl.tvmanager.vo.EnTCLInputSource");
                    } catch (Throwable e) {
                        // Catching Throwable also covers linkage errors, so any loading problem
                        // yields false instead of propagating.
                        result = new Result.Failure(e);
                    }
                    // The loaded Class is discarded; only whether loading succeeded is returned,
                    // boxed as a Boolean.
                    return !(result instanceof Result.Failure);
                }
        }
    }
}

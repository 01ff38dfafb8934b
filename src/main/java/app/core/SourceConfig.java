package app.core;

import java.util.Map;
import java.util.Set;

import kotlin.Pair;
import kotlin.jvm.internal.Intrinsics;

public final class SourceConfig {
    public static volatile Pair cachedPair;
    public final boolean allowHidden;
    public final boolean allowLabels;

    /**
     * The set and maps are passed by name to Intrinsics.checkNotNullParameter but never stored. Only the two flags survive
     * construction.
     */
    public SourceConfig(Set hiddenHardware, Map labels, Map xiaomiSourceIds,
                        Map xiaomiFallbackSourceIds, boolean allowHidden, boolean allowLabels) {
        Intrinsics.checkNotNullParameter(hiddenHardware, "hiddenHardware");
        Intrinsics.checkNotNullParameter(labels, "labels");
        Intrinsics.checkNotNullParameter(xiaomiSourceIds, "xiaomiSourceIds");
        Intrinsics.checkNotNullParameter(xiaomiFallbackSourceIds, "xiaomiFallbackSourceIds");
        this.allowHidden = allowHidden;
        this.allowLabels = allowLabels;
    }
}

package app.core;

import java.util.Map;
import java.util.Set;

public final class SourceConfig {
    public static volatile h.b_2 cachedPair;
    public final boolean allowHidden;
    public final boolean allowLabels;

    /**
     * The set and maps are passed by name to v.h_2.e but never stored. Only the two flags survive
     * construction.
     */
    public SourceConfig(Set hiddenHardware, Map labels, Map xiaomiSourceIds,
                        Map xiaomiFallbackSourceIds, boolean allowHidden, boolean allowLabels) {
        v.h_2.e(hiddenHardware, "hiddenHardware");
        v.h_2.e(labels, "labels");
        v.h_2.e(xiaomiSourceIds, "xiaomiSourceIds");
        v.h_2.e(xiaomiFallbackSourceIds, "xiaomiFallbackSourceIds");
        this.allowHidden = allowHidden;
        this.allowLabels = allowLabels;
    }
}

/*
 * Holds two boolean flags set by the constructor, plus a static volatile pair cache that all
 * threads see.
 */
package app.launcher;

import java.util.Map;
import java.util.Set;

import kotlin.Pair;

public final class SourceConfig {
    public static volatile Pair cachedConfig;
    public final boolean hasFlagA;
    public final boolean hasFlagB;

    public SourceConfig(Set hiddenHardware, Map labels, Map xiaomiSourceIds, Map xiaomiFallbackSourceIds, boolean hasFlagA, boolean hasFlagB) {
        this.hasFlagA = hasFlagA;
        this.hasFlagB = hasFlagB;
    }
}

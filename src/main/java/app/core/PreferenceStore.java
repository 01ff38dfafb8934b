/*
 * Singleton holding an app context and a HomeBinder whose target is read back as a map. The static
 * block builds the delegated property reference, the instance, and a binder that starts from an
 * empty map.
 */
package app.core;

import android.content.Context;

import java.util.Map;

import kotlin.collections.MapsKt;
import kotlin.jvm.internal.MutablePropertyReference1Impl;

public final class PreferenceStore {
    public static Context appContext;
    public static final MutablePropertyReference1Impl[] $$delegatedProperties;
    public static final PreferenceStore INSTANCE;
    public static final HomeBinder store;

    static {
        MutablePropertyReference1Impl mapProperty = new MutablePropertyReference1Impl(PreferenceStore.class, "map", "getMap()Ljava/util/Map;", 0);
        $$delegatedProperties = new MutablePropertyReference1Impl[]{mapProperty};
        INSTANCE = new PreferenceStore();
        store = new HomeBinder(MapsKt.emptyMap());
    }

    /**
     * Casts whatever the binder currently holds to Map, so before any replacement this is the
     * empty map set up in the static block.
     */
    public static Map getMap() {
        return (Map) store.target;
    }
}

package app.core;

import android.content.Context;

import java.util.Map;

/**
 * Holds a shared store whose value getMap exposes. The store is created holding an empty map.
 */
public final class PreferenceStore {
    public static Context appContext;
    public static final internal.PropertyDescriptor[] $$delegatedProperties;
    public static final PreferenceStore INSTANCE;
    public static final HomeBinder store;

    static {
        internal.PropertyDescriptor mapProperty = new internal.PropertyDescriptor();
        $$delegatedProperties = new internal.PropertyDescriptor[]{mapProperty};
        INSTANCE = new PreferenceStore();
        store = new HomeBinder(collections.EmptyMap.INSTANCE);
    }

    /**
     * Casts store.value without checking, so whatever the store holds must be a Map.
     */
    public static Map getMap() {
        return (Map) store.value;
    }
}

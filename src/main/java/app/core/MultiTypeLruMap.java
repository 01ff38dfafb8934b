/*
 * A LinkedHashMap in access order that acts as a small LRU cache, with its value type chosen by
 * kind: kind 0 holds JSONArray values and keeps at most 2 entries, and any other kind holds Bitmap
 * values and keeps at most 12. The overridden lookups and removals check argument types first.
 * When a key is not a String or a value has the other type, they answer false, null or the default
 * instead of throwing.
 */
package app.core;

import android.graphics.Bitmap;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;

public final class MultiTypeLruMap extends LinkedHashMap {
    public final int kind;
    
    public MultiTypeLruMap(int kind) {
        // Kind 1 starts with capacity 16 and every other kind with 2; true turns on access order,
        // so get and put move an entry to the end and the eldest entry is the least recently used.
        super(kind == 1 ? 16 : 2, 0.75F, true);
        this.kind = kind;
    }
    
    @java.lang.Override()
    public final boolean containsKey(java.lang.Object key) {
        // Both branches are identical because keys are Strings for every kind.
        switch (kind) {
            case 0:
                return !(key instanceof String) ? false : super.containsKey((String) key);
            default:
                return !(key instanceof String) ? false : super.containsKey((String) key);
        }
    }
    
    @java.lang.Override()
    public final boolean containsValue(java.lang.Object value) {
        switch (kind) {
            case 0:
                return !(value instanceof JSONArray) ? false : super.containsValue((JSONArray) value);
            default:
                return !(value instanceof Bitmap) ? false : super.containsValue((Bitmap) value);
        }
    }
    
    @java.lang.Override()
    public final java.lang.Object get(java.lang.Object key) {
        switch (kind) {
            case 0:
                return !(key instanceof String) ? null : (JSONArray) super.get((String) key);
            default:
                return !(key instanceof String) ? null : (Bitmap) super.get((String) key);
        }
    }
    
    @java.lang.Override()
    public final java.lang.Object getOrDefault(java.lang.Object key, java.lang.Object defaultValue) {
        switch (kind) {
            case 0:
                // For a String key, defaultValue is cast to the value type, so in a kind 0 map a
                // non-JSONArray default throws ClassCastException.
                return key instanceof String ? (JSONArray) super.getOrDefault((String) key, (JSONArray) defaultValue) : defaultValue;
            default:
                return key instanceof String ? (Bitmap) super.getOrDefault((String) key, (Bitmap) defaultValue) : defaultValue;
        }
    }
    
    @java.lang.Override()
    public final java.lang.Object remove(java.lang.Object key) {
        switch (kind) {
            case 0:
                return !(key instanceof String) ? null : (JSONArray) super.remove((String) key);
            default:
                return !(key instanceof String) ? null : (Bitmap) super.remove((String) key);
        }
    }
    
    @java.lang.Override()
    public final boolean removeEldestEntry(Map.Entry entry) {
        switch (kind) {
            case 0:
                // Runs after each insertion; returning true drops the eldest entry, so a third put
                // into a kind 0 map evicts the least recently used entry and the size stays at 2.
                return super.size() > 2;
            default:
                return super.size() > 12;
        }
    }
    
    @java.lang.Override()
    public final boolean remove(java.lang.Object key, java.lang.Object value) {
        switch (kind) {
            case 0:
                return key instanceof String && value instanceof JSONArray ? super.remove((String) key, (JSONArray) value) : false;
            default:
                return key instanceof String && value instanceof Bitmap ? super.remove((String) key, (Bitmap) value) : false;
        }
    }
}

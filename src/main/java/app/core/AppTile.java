/*
 * Immutable description of one launchable app tile: its key, label, component, artwork, flags, an
 * optional shortcut folder and an intent category.
 */
package app.core;

import android.content.ComponentName;
import android.graphics.Bitmap;

public final class AppTile {
    public final String category;
    public final ComponentName component;
    public final Bitmap tile;
    public final Folder shortcut;
    public final boolean isSystem;
    public final String key;
    public final boolean enabled;
    public final String label;
    public final boolean isHidden;

    /**
     * Parameter names differ from the fields they fill: standard becomes isHidden, visible becomes
     * enabled, sl becomes shortcut and str becomes category.
     */
    public AppTile(String key, String label, ComponentName component, boolean system, boolean standard, Bitmap bitmap, boolean visible, Folder sl, String str) {
        super();
        
        this.key = key;
        this.label = label;
        this.component = component;
        this.isSystem = system;
        this.isHidden = standard;
        this.tile = bitmap;
        this.enabled = visible;
        this.shortcut = sl;
        this.category = str;
    }

    // Bits of i pick defaults: 0x40 clears enabled, 0x80 drops the shortcut, 0x100 derives the category.
    public AppTile(String key, String label, ComponentName component, boolean isSystem, boolean isHidden, Bitmap tile, Folder shortcut, String category, int i) {
        // Example: with i = 0x100 and isSystem true, the category becomes the leanback launcher
        // category and the given category is ignored. With i = 0x40, enabled is false. With i = 0,
        // all values pass through and enabled is true.
        this(key, label, component, isSystem, isHidden, tile, (i & 64) == 0, (i & 128) == 0 ? shortcut : null, (i & 256) == 0 ? category : isSystem ? "android.intent.category.LEANBACK_LAUNCHER" : "android.intent.category.LAUNCHER");
    }
}

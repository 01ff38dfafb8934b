package app.core;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

/**
 * Focus style of the home tiles. Declaration order matters: the focus-style hint is chosen by
 * ordinal (1 high contrast, 2 glass slide, anything else standard). key is stored under
 * "focus_style" and exchanged with the phone page.
 */
public enum VisualTheme {
    Standard("standard"),
    HighContrast("high_contrast"),
    ClassicGlassSlide("classic_glass_slide");

    public static final EnumEntries entries = EnumEntriesKt.enumEntries(values());

    public final String key;

    VisualTheme(String key) {
        this.key = key;
    }
}

/*
 * Builds immutable view options from defaults and a bit mask, where each set bit replaces its
 * argument or flag with a default.
 */
package app.launcher;

public final class LayoutOptions {
    public final boolean enabled;
    public final Integer minWidth;
    public final Integer minHeight;
    public final boolean visible;
    public final boolean focusable;
    public final boolean clickable;
    public final Glyph callback;

    public LayoutOptions(Integer minWidth, Integer minHeight,
                         Glyph callback, int maskLayoutOptions) {
        // Bits 1, 8, 16 and 64 turn enabled, visible, focusable and clickable to false, and bits
        // 2, 4 and 128 null minWidth, minHeight and callback. For example, mask 10 (2 | 8) gives a
        // null minWidth and visible false, with every other value kept.
        boolean enabled = (maskLayoutOptions & 1) == 0;
        if ((maskLayoutOptions & 2) != 0)
            minWidth = null;
        if ((maskLayoutOptions & 4) != 0)
            minHeight = null;
        boolean visible = (maskLayoutOptions & 8) == 0;
        boolean focusable = (maskLayoutOptions & 16) == 0;
        boolean clickable = (maskLayoutOptions & 64) == 0;
        if ((maskLayoutOptions & 128) != 0)
            callback = null;

        this.enabled = enabled;
        this.minWidth = minWidth;
        this.minHeight = minHeight;
        this.visible = visible;
        this.focusable = focusable;
        this.clickable = clickable;
        this.callback = callback;
    }

}

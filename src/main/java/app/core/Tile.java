/*
 * Value type for an art bitmap, an optional bounds rectangle and an opacity, with field-by-field
 * equals and hashCode.
 */
package app.core;

import android.graphics.Bitmap;
import android.graphics.RectF;

import kotlin.jvm.internal.Intrinsics;

public final class Tile {
    public final Bitmap art;
    public final RectF bounds;
    public final float opacity;
    public Tile(Bitmap art, RectF bounds, float opacity) {
        Intrinsics.checkNotNullParameter(art, "art");
        this.art = art;
        this.bounds = bounds;
        this.opacity = opacity;
    }
    @Override
    public final boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof Tile)) return false;
        Tile tile = (Tile) obj;
        // Bitmap and RectF equality come from their own equals, and areEqual also treats two null
        // bounds as equal.
        if (!Intrinsics.areEqual(art, tile.art)) return false;
        if (!Intrinsics.areEqual(bounds, tile.bounds)) return false;
        // Float.compare matches floatToIntBits in hashCode, so NaN opacities compare equal.
        if (Float.compare(opacity, tile.opacity) != 0) return false;
        return true;
    }
    @Override
    public final int hashCode() {
        // Null bounds hash to 0, matching equals, which accepts null bounds.
        return Float.floatToIntBits(opacity) + (((bounds == null ? 0 : bounds.hashCode()) + (art.hashCode() * 31)) * 31);
    }
    @Override
    public final String toString() {
        return "Tile(art=" + art + ", bounds=" + bounds + ", opacity=" + opacity + ")";
    }
}

/*
 * One Comparator whose kind field picks the element type and sort key. Callers must pass items of
 * the type that matches the kind, or the casts throw ClassCastException.
 */
package app.core;

import android.graphics.Rect;

import java.io.File;
import java.util.Comparator;
import java.util.Locale;

import kotlin.Pair;
import kotlin.comparisons.ComparisonsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class MultiComparator implements Comparator {
    public final int kind;
    public MultiComparator(int i) {
        this.kind = i;
    }
    @Override
    public final int compare(Object o1, Object o2) {
        switch (kind) {
            case 0:
                // The arguments are swapped, so items with a larger important value sort first.
                return ComparisonsKt.compareValues(((RemoteAnnouncement) o2).important, ((RemoteAnnouncement) o1).important);
            case 1:
                // Sorts ascending by each rect's top edge.
                return ComparisonsKt.compareValues(((Rect) o1).top, ((Rect) o2).top);
            case 2:
                Locale locale = Locale.ROOT;
                Intrinsics.checkNotNullExpressionValue(locale, "ROOT");
                String lowerCase = ((String) ((Pair) o1).getFirst()).toLowerCase(locale);
                Intrinsics.checkNotNullExpressionValue(lowerCase, "toLowerCase(...)");
                // The key is 0 when the lowercased first element passes StringsKt.startsWith with "eth" and 1
                // otherwise, which splits the items into two groups.
                Integer valueOf = Integer.valueOf(!StringsKt.startsWith(lowerCase, "eth", false) ? 1 : 0);
                String lowerCase2 = ((String) ((Pair) o2).getFirst()).toLowerCase(locale);
                Intrinsics.checkNotNullExpressionValue(lowerCase2, "toLowerCase(...)");
                // Names starting with eth in any case get 0 and sort ahead of the rest. Items in
                // the same group compare as 0.
                return ComparisonsKt.compareValues(valueOf, Integer.valueOf(!StringsKt.startsWith(lowerCase2, "eth", false) ? 1 : 0));
            case 3:
                // Cases 3 to 5 sort ascending through compareValues, which places null keys before
                // non-null ones.
                return ComparisonsKt.compareValues(((AppTile) o1).label, ((AppTile) o2).label);
            case 4:
                return ComparisonsKt.compareValues(((ScreensaverVideo) o1).id, ((ScreensaverVideo) o2).id);
            case 5:
                return ComparisonsKt.compareValues(((SetupItem) o1).id, ((SetupItem) o2).id);
            case 6:
                // The arguments are swapped, so files are ordered newest first by lastModified.
                return ComparisonsKt.compareValues(Long.valueOf(((File) o2).lastModified()), Long.valueOf(((File) o1).lastModified()));
            default:
                // Any kind outside 0 to 6 uses the same ascending SetupItem id order as case 5.
                return ComparisonsKt.compareValues(((SetupItem) o1).id, ((SetupItem) o2).id);
        }
    }
}

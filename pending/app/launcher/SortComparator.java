/*
 * Orders several element types through one comparator: the mode fixed at construction picks the
 * type each operand is cast to and the key compared. Every branch ends in compareValues, which
 * puts null before any non-null value. Modes 0, 1 and 5 sort descending, so important
 * announcements, larger values and newer files come first, while the other modes sort ascending.
 * Passing elements of a different type than the mode expects throws ClassCastException.
 */
package app.launcher;

import java.io.File;
import java.util.Comparator;
import java.util.Locale;
import java.util.Map;

import kotlin.Pair;
import kotlin.comparisons.ComparisonsKt;
import kotlin.text.StringsKt;

public final class SortComparator implements Comparator {
    public final int mode;

    public SortComparator(int mode) {
        this.mode = mode;
    }

    @Override
    public int compare(Object p1, Object p2) {
        switch (mode) {
            case 0: {
                // Operands are taken from p2 before p1 here and in modes 1 and 5, unlike modes 3,
                // 4 and the default.
                boolean v1 = ((RemoteAnnouncement) p2).important;
                boolean v2 = ((RemoteAnnouncement) p1).important;
                return ComparisonsKt.compareValues(v1, v2);
            }
            case 1: {
                Object a = ((Map.Entry) p2).getValue();
                // A missing or non-Long value counts as 0.
                Long aLong = a instanceof Long ? (Long) a : null;
                long v1 = aLong != null ? aLong : 0L;
                Object b = ((Map.Entry) p1).getValue();
                Long bLong = b instanceof Long ? (Long) b : null;
                long v2 = bLong != null ? bLong : 0L;
                // Example: entries holding 5 and 9 compare as 9 against 5, so the entry holding 9
                // sorts ahead.
                return ComparisonsKt.compareValues(v1, v2);
            }
            case 2: {
                // Names starting with "eth" sort first.
                Locale root = Locale.ROOT;
                // Lowercasing with the root locale lets "ETH0" get rank 0 like "eth0", and rank 0
                // comes before rank 1 in ascending order.
                String s1 = ((String) ((Pair) p1).getFirst()).toLowerCase(root);
                int r1 = !StringsKt.startsWith(s1, "eth", false) ? 1 : 0;
                String s2 = ((String) ((Pair) p2).getFirst()).toLowerCase(root);
                int r2 = !StringsKt.startsWith(s2, "eth", false) ? 1 : 0;
                return ComparisonsKt.compareValues(r1, r2);
            }
            case 3: {
                Comparable v1 = ((AppEntry) p1).label;
                Comparable v2 = ((AppEntry) p2).label;
                return ComparisonsKt.compareValues(v1, v2);
            }
            case 4: {
                Comparable v1 = ((ScreensaverVideo) p1).id;
                Comparable v2 = ((ScreensaverVideo) p2).id;
                return ComparisonsKt.compareValues(v1, v2);
            }
            case 5: {
                // File.lastModified returns 0 for a missing file, so missing files are compared as
                // if they had time 0.
                return ComparisonsKt.compareValues(((File) p2).lastModified(), ((File) p1).lastModified());
            }
            default: {
                Comparable v1 = ((Entry) p1).key;
                Comparable v2 = ((Entry) p2).key;
                return ComparisonsKt.compareValues(v1, v2);
            }
        }
    }
}

package app.core;

import android.graphics.Rect;

import java.io.File;
import java.util.Comparator;
import java.util.Locale;

import B.n_2;
import C.q_2;
import h.b_2;
import v.h_2;

/**
 * A single comparator class in which kind selects the ordering. Unknown kinds fall back to
 * comparing SetupItem ids.
 */
public final class MultiComparator implements Comparator {
    public final int kind;
    public MultiComparator(int i) {
        this.kind = i;
    }
    @Override
    public final int compare(Object o1, Object o2) {
        switch (kind) {
            case 0:
                // o2 is passed before o1 here, so the arguments are in the opposite order from
                // most other cases.
                return n_2.i(((RemoteAnnouncement) o2).important, ((RemoteAnnouncement) o1).important);
            case 1:
                return n_2.i(((Rect) o1).top, ((Rect) o2).top);
            case 2:
                Locale locale = Locale.ROOT;
                h_2.d(locale, "ROOT");
                String lowerCase = ((String) ((b_2) o1).a).toLowerCase(locale);
                h_2.d(lowerCase, "toLowerCase(...)");
                // The key is 0 when the lowercased first element passes q_2.G with "eth" and 1
                // otherwise, which splits the items into two groups.
                Integer valueOf = Integer.valueOf(!q_2.G(lowerCase, "eth") ? 1 : 0);
                String lowerCase2 = ((String) ((b_2) o2).a).toLowerCase(locale);
                h_2.d(lowerCase2, "toLowerCase(...)");
                return n_2.i(valueOf, Integer.valueOf(!q_2.G(lowerCase2, "eth") ? 1 : 0));
            case 3:
                return n_2.i(((AppTile) o1).label, ((AppTile) o2).label);
            case 4:
                return n_2.i(((ScreensaverVideo) o1).id, ((ScreensaverVideo) o2).id);
            case 5:
                return n_2.i(((SetupItem) o1).id, ((SetupItem) o2).id);
            case 6:
                // The arguments are swapped, so files compare by lastModified with o2 first.
                return n_2.i(Long.valueOf(((File) o2).lastModified()), Long.valueOf(((File) o1).lastModified()));
            default:
                return n_2.i(((SetupItem) o1).id, ((SetupItem) o2).id);
        }
    }
}

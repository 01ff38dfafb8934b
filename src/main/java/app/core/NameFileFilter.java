/*
 * Filters files down to lowercase ".jpg" names, using a mode chosen at construction. Mode 0 keeps
 * each jpg whose name without its last extension differs from a given base name. Any other mode
 * keeps the jpgs whose full name is not in a given set.
 */
package app.core;

import java.io.File;
import java.io.FileFilter;
import java.util.Set;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class NameFileFilter implements FileFilter {
    /**
     * A String in mode 0 and a Set of file names in other modes; the wrong type makes accept throw
     * ClassCastException.
     */
    public final Object filterValue;
    public final int mode;

    public NameFileFilter(int i, Object obj) {
        this.mode = i;
        this.filterValue = obj;
    }

    @Override // java.io.FileFilter
    public final boolean accept(File file) {
        switch (this.mode) {
            case 0:
                String base = (String) this.filterValue;
                String name2 = file.getName();
                Intrinsics.checkNotNullExpressionValue(name2, "getName(...)");
                if (name2.endsWith(".jpg")) {
                    String name3 = file.getName();
                    Intrinsics.checkNotNullExpressionValue(name3, "getName(...)");
                    // Cuts at the last dot, so "cover.jpg" compares as "cover" and "a.b.jpg" as
                    // "a.b".
                    int iLastIndexOf = name3.lastIndexOf(".", StringsKt.getLastIndex(name3));
                    if (iLastIndexOf != -1) {
                        name3 = name3.substring(0, iLastIndexOf);
                        Intrinsics.checkNotNullExpressionValue(name3, "substring(...)");
                    }
                    if (!name3.equals(base)) {
                        return true;
                    }
                }
                return false;
            default:
                Set ownedNames = (Set) this.filterValue;
                String name = file.getName();
                Intrinsics.checkNotNullExpressionValue(name, "getName(...)");
                if (!name.endsWith(".jpg")) {
                    return false;
                }
                // Compares the full name, extension included, unlike mode 0.
                return !ownedNames.contains(file.getName());
        }
    }
}

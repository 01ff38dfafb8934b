/*
 * Pairs an ActivityInfo with an optional category string and gives the pair value equality, so two
 * entries with equal fields compare equal and hash alike.
 */
package app.core;

import android.content.pm.ActivityInfo;
import kotlin.jvm.internal.Intrinsics;

public final class LauncherActivityEntry {
    public final ActivityInfo info;
    public final String category;

    public LauncherActivityEntry(ActivityInfo info, String category) {
        this.info = info;
        this.category = category;
    }

    public boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof LauncherActivityEntry)) {
            return false;
        } else {
            LauncherActivityEntry entry = (LauncherActivityEntry)other;
            if (!Intrinsics.areEqual(this.info, entry.info)) {
                return false;
            } else {
                return Intrinsics.areEqual(this.category, entry.category);
            }
        }
    }

    public int hashCode() {
        int infoHash = this.info.hashCode();

        int categoryHash;
        // category may be null and then adds 0 to the hash, matching the null-safe comparison in
        // equals; info is dereferenced directly.
        if (this.category == null) {
            categoryHash = 0;
        } else {
            categoryHash = this.category.hashCode();
        }

        return infoHash * 31 + categoryHash;
    }

    public String toString() {
        return "LauncherActivity(info=" + this.info + ", category=" + this.category + ")";
    }
}

/*
 * Value type holding a folder's id, display name and app list, with field-by-field equality, a
 * matching hash and a readable string form. copy$default rebuilds a folder with optional
 * replacements chosen by a bit mask.
 */
package app.launcher;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class Folder {
    public final List apps;
    public final String folderId;
    public final String folderName;

    public Folder(String id, String name, List apps2) {
        Intrinsics.checkNotNullParameter(id, "id");
        this.folderId = id;
        this.folderName = name;
        this.apps = apps2;
    }

    /**
     * Bit 2 of the mask keeps the current name and bit 4 keeps the current app list, so a mask of
     * 6 returns a copy equal to the original. The id is always taken from the original folder.
     */
    public static Folder copy$default(Folder folder, String str2, ArrayList list, int i) {
        String str = folder.folderId;
        if ((i & 2) != 0) {
            str2 = folder.folderName;
        }
        List list2 = list;
        if ((i & 4) != 0) {
            list2 = folder.apps;
        }
        Intrinsics.checkNotNullParameter(str, "id");
        return new Folder(str, str2, list2);
    }

    /**
     * For the id "abc" the key is "folder:abc".
     */
    public final String folderKey() {
        return "folder:" + this.folderId;
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Folder)) {
            return false;
        }
        Folder folder = (Folder) obj;
        if (!Intrinsics.areEqual(this.folderId, folder.folderId)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.folderName, folder.folderName)) {
            return false;
        }
        return Intrinsics.areEqual(this.apps, folder.apps);
    }

    /**
     * Combines the same three fields that equals compares, using the usual multiplier of 31, so
     * equal folders hash alike.
     */
    public int hashCode() {
        return (((this.folderId.hashCode() * 31) + this.folderName.hashCode()) * 31) + this.apps.hashCode();
    }

    public String toString() {
        return "Folder(id=" + this.folderId + ", name=" + this.folderName + ", apps=" + this.apps + ")";
    }
}

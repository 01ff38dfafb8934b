/*
 * Immutable value holding a folder's id, name and app list, with equality and hashing over all
 * three fields and a key built from the id alone.
 */
package app.core;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class Folder {
    public final List apps;
    public final String id;
    public final String name;

    public Folder(String id, String str, List list) {
        Intrinsics.checkNotNullParameter(id, "id");
        this.id = id;
        this.name = str;
        this.apps = list;
    }

    // Bit 2 keeps the current name, bit 4 keeps the current apps.
    public static Folder copy(Folder folder, String str, ArrayList arrayList, int i) {
        // The id is always carried over: with mask 4 the copy takes str as its name and keeps the
        // apps, and with mask 6 it equals the original.
        String id = folder.id;
        if ((i & 2) != 0) {
            str = folder.name;
        }
        List apps = arrayList;
        if ((i & 4) != 0) {
            apps = folder.apps;
        }
        Intrinsics.checkNotNullParameter(id, "id");
        return new Folder(id, str, apps);
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Folder)) {
            return false;
        }
        Folder folder = (Folder) obj;
        return Intrinsics.areEqual(this.id, folder.id) && Intrinsics.areEqual(this.name, folder.name) && Intrinsics.areEqual(this.apps, folder.apps);
    }

    /**
     * Id "a1" gives "folder:a1"; folders sharing an id share a key whatever their names or apps.
     */
    public final String getFolderKey() {
        return "folder:" + this.id;
    }

    public final int hashCode() {
        int hashCode = this.id.hashCode() * 31;
        return this.apps.hashCode() + ((this.name.hashCode() + hashCode) * 31);
    }

    public final String toString() {
        return "Folder(id=" + this.id + ", name=" + this.name + ", apps=" + this.apps + ")";
    }
}

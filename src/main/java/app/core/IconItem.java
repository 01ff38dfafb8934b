/*
 * Holds an id, an optional name and an optional poster file, and builds equality, hash code and
 * text form from exactly those three fields.
 */
package app.core;

import java.io.File;

import kotlin.jvm.internal.Intrinsics;

public final class IconItem {
    public final String id;
    public final String name;
    public final File poster;

    public IconItem(String id, String name, File poster) {
        // Only id is checked for null here, and hashCode calls id.hashCode() without a null test
        // because of this check.
        Intrinsics.checkNotNullParameter(id, "id");
        this.id = id;
        this.name = name;
        this.poster = poster;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof IconItem)) {
            return false;
        }
        IconItem iconItem = (IconItem) obj;
        // Intrinsics.areEqual handles null on either side, so two items with null names or null
        // posters still compare equal.
        if (!Intrinsics.areEqual(this.id, iconItem.id)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.name, iconItem.name)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.poster, iconItem.poster)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        int hashCode = this.id.hashCode() * 31;
        // Multiplier 31 per field as in the usual hash pattern. A null name or a null poster
        // contributes 0.
        int combined = ((this.name == null ? 0 : this.name.hashCode()) + hashCode) * 31;
        File file = this.poster;
        return combined + (file == null ? 0 : file.hashCode());
    }

    @Override
    public final String toString() {
        // The text form is labelled "Item(" rather than with the class name.
        return "Item(id=" + this.id + ", name=" + this.name + ", poster=" + this.poster + ")";
    }
}

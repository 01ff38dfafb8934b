/*
 * Immutable triple of non-null strings named title, first and next. Equality, hashing and toString
 * are based on all three.
 */
package app.core;

import kotlin.jvm.internal.Intrinsics;

public final class Verse {
    public final String title;
    public final String first;
    public final String next;

    public Verse(String title, String first, String next) {
        // Null arguments throw here at construction. That is what lets hashCode call each field's
        // hashCode without null checks.
        Intrinsics.checkNotNullParameter(title, "title");
        Intrinsics.checkNotNullParameter(first, "first");
        Intrinsics.checkNotNullParameter(next, "next");
        this.title = title;
        this.first = first;
        this.next = next;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Verse)) {
            return false;
        }
        Verse verse = (Verse) obj;
        if (!Intrinsics.areEqual(this.title, verse.title)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.first, verse.first)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.next, verse.next)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // The fields combine as (title * 31 + first) * 31 + next, so swapping first and next
        // usually changes the hash.
        return (((this.title.hashCode() * 31) + this.first.hashCode()) * 31) + this.next.hashCode();
    }

    @Override
    public final String toString() {
        return "Verse(title=" + this.title + ", first=" + this.first + ", next=" + this.next + ")";
    }
}

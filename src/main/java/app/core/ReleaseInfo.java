/*
 * Value type describing one release: version string, optional numeric code, download URLs, notes
 * and optional SHA-256. equals compares all five fields with null-aware equality, and hashCode
 * combines the same fields so that equal releases hash alike.
 */
package app.core;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class ReleaseInfo {
    /**
     * Optional; hashCode counts it as 0 when null.
     */
    public final Long code;
    public final String notes;
    /**
     * Optional; hashCode counts it as 0 when null.
     */
    public final String sha256;
    public final List urls;
    public final String version;

    public ReleaseInfo(String str, Long l, List list, String str2, String str3) {
        this.version = str;
        this.code = l;
        this.urls = list;
        this.notes = str2;
        this.sha256 = str3;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ReleaseInfo)) {
            return false;
        }
        ReleaseInfo releaseInfo = (ReleaseInfo) obj;
        if (!Intrinsics.areEqual(this.version, releaseInfo.version)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.code, releaseInfo.code)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.urls, releaseInfo.urls)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.notes, releaseInfo.notes)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.sha256, releaseInfo.sha256)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // version, urls and notes are dereferenced without null checks, so hashCode throws if any
        // of them is null, although equals would accept it.
        int hashCode = this.version.hashCode() * 31;
        int i = 0;
        Long l = this.code;
        if (l != null) {
            i = l.hashCode();
        }
        // Folds the fields in order (version, code, urls, notes, sha256) with the usual multiplier
        // of 31 at each step.
        int hashCode2 = (this.notes.hashCode() + ((this.urls.hashCode() + ((hashCode + i) * 31)) * 31)) * 31;
        String str = this.sha256;
        return hashCode2 + (str != null ? str.hashCode() : 0);
    }

    @Override
    public final String toString() {
        // The label reads "Release(" rather than the class name.
        return "Release(version=" + this.version + ", code=" + this.code + ", urls=" + this.urls + ", notes=" + this.notes + ", sha256=" + this.sha256 + ")";
    }
}

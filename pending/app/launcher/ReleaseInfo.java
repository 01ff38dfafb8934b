/*
 * Value object for one release: version, optional code, download URLs, notes and optional SHA-256.
 * Equality compares all five fields with null-safe checks, and hashCode folds the same fields with
 * a 31 multiplier so equal objects hash alike.
 */
package app.launcher;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class ReleaseInfo {
    public final List<String> urls;
    /**
     * May be null; hashCode counts it as 0.
     */
    public final Long code;
    public final String notes;
    /**
     * May be null, like code.
     */
    public final String sha256;

    public ReleaseInfo(String str, Long l, List<String> list, String notes, String sha256) {
        this.version = str;
        this.code = l;
        this.urls = list;
        this.notes = notes;
        this.sha256 = sha256;
    }

    public final String version;

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ReleaseInfo)) {
            return false;
        }
        ReleaseInfo releaseInfo = (ReleaseInfo) obj;
        return Intrinsics.areEqual(this.version, releaseInfo.version) && Intrinsics.areEqual(this.code, releaseInfo.code) && Intrinsics.areEqual(this.urls, releaseInfo.urls) && Intrinsics.areEqual(this.notes, releaseInfo.notes) && Intrinsics.areEqual(this.sha256, releaseInfo.sha256);
    }

    @Override
    public final int hashCode() {
        // Fields are folded in the order version, code, urls, notes, sha256; code and sha256 add 0
        // when null, the other three are dereferenced directly.
        int hashCode = (this.version.hashCode() + 0) * 31;
        Long l = this.code;
        int withCode = (hashCode + (l == null ? 0 : l.hashCode())) * 31;
        int withUrls = (this.urls.hashCode() + withCode) * 31;
        int withNotes = (this.notes.hashCode() + withUrls) * 31;
        String str = this.sha256;
        return withNotes + (str != null ? str.hashCode() : 0);
    }

    @Override
    public final String toString() {
        return "Release(version=" + this.version + ", code=" + this.code + ", urls=" + this.urls + ", notes=" + this.notes + ", sha256=" + this.sha256 + ")";
    }
}

/*
 * Holds one screensaver video's id, display name and file, with value equality over all three
 * fields and a matching hash and string form.
 */
package app.core;

import java.io.File;

import kotlin.jvm.internal.Intrinsics;

public final class ScreensaverVideo {
    public final String id;
    public final String name;
    public final File file;

    public ScreensaverVideo(String id, String name, File file) {
        this.id = id;
        this.name = name;
        this.file = file;
    }

    @java.lang.Override()
    public final boolean equals(java.lang.Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof ScreensaverVideo)) {
            return false;
        }
        ScreensaverVideo video = (ScreensaverVideo) other;
        // Intrinsics.areEqual treats two nulls as equal, so equals tolerates null fields.
        if (!Intrinsics.areEqual(id, video.id)) {
            return false;
        }
        if (!Intrinsics.areEqual(name, video.name)) {
            return false;
        }
        if (!Intrinsics.areEqual(file, video.file)) {
            return false;
        }
        return true;
    }

    @java.lang.Override()
    public final int hashCode() {
        // Computes (id.hashCode() * 31 + name.hashCode()) * 31 + file.hashCode(); unlike equals,
        // this dereferences each field, so a null field throws NullPointerException here.
        int result = id.hashCode() * 31;
        int combined = (name.hashCode() + result) * 31;
        return file.hashCode() + combined;
    }

    @java.lang.Override()
    public final java.lang.String toString() {
        return "ScreensaverVideo(id=" + id + ", name=" + name + ", file=" + file + ")";
    }
}

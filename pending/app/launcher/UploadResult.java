/*
 * Holds an upload's outcome as an optional video and an optional error, with value-based equals,
 * hashCode and toString.
 */
package app.launcher;

import kotlin.jvm.internal.Intrinsics;

public final class UploadResult {

    public final ScreensaverVideo video;

    public final UploadError error;

    /**
     * Mask bits override the arguments: bit 1 nulls video and bit 2 nulls error, so mask 3 leaves
     * both null.
     */
    public UploadResult(ScreensaverVideo video, UploadError error, final int mask) {
        if ((mask & 1) != 0) {
            video = null;
        }
        if ((mask & 2) != 0) {
            error = null;
        }
        this.video = video;
        this.error = error;
    }

    @Override
    public final boolean equals(final Object object) {
        // The videos are compared with equals, but the errors only by reference.
        return this == object || object instanceof UploadResult && Intrinsics.areEqual(this.video, ((UploadResult) object).video) && this.error == ((UploadResult) object).error;
    }

    @Override
    public final int hashCode() {
        final ScreensaverVideo video = this.video;
        return (video != null ? video.hashCode() : 0) * 31 + (this.error != null ? this.error.hashCode() : 0);
    }

    @Override
    public final String toString() {
        return "UploadResult(video=" + this.video + ", error=" + this.error + ')';
    }
}

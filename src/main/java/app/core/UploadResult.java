/*
 * Holds the outcome of a video import: a ScreensaverVideo, a VideoImportFailure, both or neither,
 * with value-based equality, hashing and text form.
 */
package app.core;

import kotlin.jvm.internal.Intrinsics;

public final class UploadResult {
    public final ScreensaverVideo video;
    public final VideoImportFailure error;

    // set bits of i leave the matching argument at its default of null
    public UploadResult(ScreensaverVideo screensaverVideo, VideoImportFailure videoImportFailure, int i) {
        // Mask 1 drops the video, mask 2 drops the error, mask 3 gives an empty result, and mask 0
        // keeps both arguments.
        this.video = (i & 1) != 0 ? null : screensaverVideo;
        this.error = (i & 2) != 0 ? null : videoImportFailure;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof UploadResult)) {
            return false;
        }
        UploadResult uploadResult = (UploadResult) obj;
        // video is compared with equals, while error is compared by reference with ==.
        return Intrinsics.areEqual(this.video, uploadResult.video) && this.error == uploadResult.error;
    }

    @Override
    public final int hashCode() {
        ScreensaverVideo screensaverVideo = this.video;
        // Combines the two hashes with the usual multiplier of 31; a null field counts as 0.
        int hashCode = (screensaverVideo == null ? 0 : screensaverVideo.hashCode()) * 31;
        VideoImportFailure videoImportFailure = this.error;
        return hashCode + (videoImportFailure != null ? videoImportFailure.hashCode() : 0);
    }

    @Override
    public final String toString() {
        return "UploadResult(video=" + this.video + ", error=" + this.error + ")";
    }
}

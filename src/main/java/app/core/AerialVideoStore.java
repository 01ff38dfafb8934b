/*
 * Keeps imported screensaver videos in app-private storage. Each video gets a folder named by a
 * 32-character lowercase hex id, holding video.mp4 and an info.json with the display name.
 * listVideos scans those folders into sorted ScreensaverVideo entries. importVideo checks a picked
 * file, probes it for a video stream, and moves or copies it in through an import- staging folder;
 * isStoredVideo deletes one folder by id. availableSpace and sanitizeName supply the size budget
 * and stored name that importVideo and validateFile test against, and the two synchronized methods
 * lock on the same object.
 */
package app.core;

import java.util.Locale;

import kotlin.Result;
import kotlin.collections.CollectionsKt;
import kotlin.collections.IntIterator;
import kotlin.collections.SetsKt;
import kotlin.io.FilesKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.IntRange;
import kotlin.ranges.RangesKt;
import kotlin.text.Charsets;
import kotlin.text.Regex;
import kotlin.text.StringsKt;

public final class AerialVideoStore {
    public static final AerialVideoStore instance = new AerialVideoStore();
    /**
     * Matches the whole string, so only names of exactly 32 lowercase hex digits pass; import-
     * staging folders and any other entries are ignored by listVideos and refused by
     * isStoredVideo.
     */
    public static final Regex idPattern = new Regex("[a-f0-9]{32}");

    public AerialVideoStore() {}

    public static java.util.List<ScreensaverVideo> listVideos(android.content.Context context) {
        // listFiles may return null, for example on an I/O error; the empty array turns that into
        // an empty listing instead of a NullPointerException.
        java.io.File[] files = (periodSupportOnly(context)).listFiles();
        if (files == null) {
            files = new java.io.File[0];
        }
        java.util.ArrayList entries = new java.util.ArrayList();

        java.io.File[] fileArray = files;
        int count = fileArray.length;
        int i = 0;
        while (i < count) {
            java.io.File file = fileArray[i];
            if (file.isDirectory()) {
                String fileName = file.getName();
                if (idPattern.matches(fileName)) {
                    entries.add(file);
                }
            }
            ++i;
        }

        java.util.ArrayList video = new java.util.ArrayList();
        Object object;
        for (Object aerialDir : (java.util.List) entries) {
            java.io.File file = (java.io.File) aerialDir;
            try {
                java.io.File mp4 = new java.io.File(file, "video.mp4");
                // A missing or zero-length video.mp4 gives null, which drops the folder without
                // reading info.json.
                Object videoByte = mp4.isFile() && mp4.length() > 0L ? mp4 : null;
                // the display name is kept in info.json next to the video
                object = videoByte == null ? null : new ScreensaverVideo(
                        file.getName(),
                        (new org.json.JSONObject(FilesKt.readText(new java.io.File(file, "info.json"), Charsets.UTF_8))).getString("name"),
                        mp4
                );
            } catch (java.lang.Throwable throwable) {
                // Any failure, such as a missing info.json, malformed JSON or no name key, is
                // wrapped here and turned into null below, so one broken folder is skipped instead
                // of aborting the whole listing.
                Result.Failure failure = new Result.Failure(throwable);
                object = failure;
            }

            object = object instanceof Result.Failure ? null : object;
            boolean valid = (object != null);
            if (valid) {
                video.add(object);
            }
        }

        java.util.List sortedVideos = CollectionsKt.sortedWith((java.util.List) video,
                (java.util.Comparator) new MultiComparator(4));

        return sortedVideos;
    }

    /**
     * Every method here reaches the store through this call, so the screensaver-videos folder
     * under the files directory is created on demand; the result of mkdirs is not checked.
     */
    public static java.io.File periodSupportOnly(android.content.Context context) {
        java.io.File file = new java.io.File(context.getFilesDir(), "screensaver-videos");
        file.mkdirs();
        return file;
    }

    /**
     * Returns true only when MediaExtractor opens the file and some track's MIME type starts with
     * video/ (case-sensitive). importVideo uses it as a fallback when the metadata probe fails.
     */
    public static boolean hasVideoTrack(java.io.File file) {
        // MediaExtractor needs API 16, so older devices always get false.
        if (android.os.Build.VERSION.SDK_INT < 16) {
            return false;
        }
        android.media.MediaExtractor extractor = new android.media.MediaExtractor();
        boolean hasVideoTrack = false;
        try {
            extractor.setDataSource(file.getAbsolutePath());
            // Tracks are tested in order from 0 up to getTrackCount, stopping at the first video
            // track; a file with no tracks gives false.
            IntRange indices = RangesKt.until(0, extractor.getTrackCount());
            boolean isEmpty = indices.isEmpty();
            if (isEmpty) {
                hasVideoTrack = false;
            } else {
                IntIterator iterator = indices.iterator();
                while (iterator.hasNext()) {
                    String trackMime = extractor.getTrackFormat(iterator.nextInt()).getString("mime");
                    boolean startsWithVideo = trackMime != null && StringsKt.startsWith(trackMime, "video/", false);
                    if (startsWithVideo) {
                        hasVideoTrack = true;
                        break;
                    }
                }
            }
        } catch (java.lang.Exception exception) {
            // Open or format errors count as no video track, and the extractor is still released
            // below.
            hasVideoTrack = false;
        } catch (java.lang.Throwable throwable) {
            // Errors that are not Exceptions skip the release after the try, so the extractor is
            // released here before rethrowing.
            try {
                extractor.release();
            } catch (java.lang.Throwable ignored) {}
            throw throwable;
        }

        try {
            android.media.MediaExtractor mediaExtractor = extractor;
            mediaExtractor.release();
        } catch (java.lang.Throwable throwable) {}

        return hasVideoTrack;
    }

    /**
     * Returns how many more bytes of video may be stored. Budget B is usable space plus
     * incomingBytes, and the result is the least of (B minus stored bytes) / 2, B minus 256 MiB,
     * and 2,000,000,000, floored at 0. Example: 1,000,000,000 usable, 300,000,000 incoming and
     * 200,000,000 stored give B = 1,300,000,000. The candidates are 550,000,000, 1,031,564,544 and
     * the cap, so the result is 550,000,000.
     */
    public static long availableSpace(AerialVideoStore journalStore, android.content.Context context, long incomingBytes,
                                      java.util.List videos, int flags) {
        // flags mark defaulted arguments: 2 drops incomingBytes, 4 lists the stored videos
        incomingBytes = (flags & 2) != 0 ? 0L : incomingBytes;
        videos = (flags & 4) != 0 ? listVideos(context) : videos;

        long freeSpace = 0L;
        // At 64 stored videos the budget is 0, which importVideo and validateFile report as
        // InsufficientRoom for any non-empty file.
        if (videos.size() >= 64) {
            return 0L;
        }
        for (Object videoObj : (java.util.List) videos) {
            java.io.File file = ((ScreensaverVideo) videoObj).file;
            freeSpace += file.length();
        }

        long storageBudget = (periodSupportOnly(context)).getUsableSpace() + incomingBytes;

        long availableSplit = (storageBudget - freeSpace) / 2;
        long budgetSplit = storageBudget - 268435456L;
        long storageSplit = Math.min(availableSplit, budgetSplit);
        long maxStorageCap = Math.min(storageSplit, 2000000000L);
        long recPanda = maxStorageCap < 0L ? 0L : maxStorageCap;
        return recPanda;
    }

    /**
     * Keeps only the last path segment after / or \ and accepts it only if its extension is .mp4
     * or .mov in any case; otherwise returns null. The extension keeps its own case, and the base
     * is cut so the whole name fits in 120 characters. Example: a/b/My Clip.MOV has its dot at 7
     * and a limit of 116, so it gives My Clip.MOV. A name with no dot, or whose only dot comes
     * first, such as .mp4, gives null.
     */
    public static String sanitizeName(String requestedName) {
        String compactPath = StringsKt.substringAfterLast(requestedName, '/', requestedName);
        String baseName = StringsKt.substringAfterLast(compactPath, '\\', compactPath);
        int extensionStart = StringsKt.lastIndexOf(baseName, '.', StringsKt.getLastIndex(baseName), false);
        if (extensionStart <= 0) return null;

        String extension = baseName.substring(extensionStart);

        boolean isSupported = SetsKt.setOf(new String[]{".mp4", ".mov"})
                .contains(extension.toLowerCase(Locale.ROOT));
        if (isSupported) {
            int maxBaseLength = 120 - extension.length();
            int maxBase = Math.min(extensionStart, maxBaseLength);
            int bound = maxBase;
            // do not cut a surrogate pair in half
            if (1 <= bound && bound < extensionStart &&
                    java.lang.Character.isHighSurrogate(baseName.charAt(bound - 1))) {
                // Dropping a trailing high surrogate shortens the name by one: a 200-character
                // base with .mp4 normally keeps 116 characters, 120 in total, but here keeps 115.
                maxBase = bound - 1;
            }

            int truncateAt = maxBase;
            return baseName.substring(0, truncateAt).concat(extension);
        }
        return null;
    }

    /**
     * Deletes the stored folder for id. Returns true only if id is exactly 32 lowercase hex
     * digits, the folder exists and deleteRecursively succeeds. Any other id, including one with
     * path separators, returns false without touching the disk.
     */
    public final synchronized boolean isStoredVideo(android.content.Context context, String id) {
        boolean isDeletable = false;

        boolean isValidId = idPattern.matches(id);
        if (!isValidId) {
            return isDeletable;
        }
        java.io.File videoDir = new java.io.File(periodSupportOnly(context), id);
        if (videoDir.isDirectory() && FilesKt.deleteRecursively(videoDir)) {
            isDeletable = true;
        }
        return isDeletable;
    }

    /**
     * Imports selectedFile as a new stored video and returns either the video or a
     * VideoImportFailure. In order, it purges stale staging entries, rejects empty, oversized,
     * over-budget and unsupported-name files, probes for a playable stream, then stages and
     * publishes the file under a fresh id.
     */
    public final synchronized app.core.UploadResult importVideo(android.content.Context context,
                                                                java.io.File selectedFile, String requestedName) {
        java.io.File store = periodSupportOnly(context);
        java.io.File[] files = store.listFiles();
        if (files != null) {
            java.io.File[] entries = files;
            java.util.ArrayList stalePaths = new java.util.ArrayList();
            int count = entries.length;
            int i = 0;
            while (i < count) {
                java.io.File candidate = entries[i];
                String filePathName = candidate.getName();
                boolean prefix = StringsKt.startsWith(filePathName, "import-", false);
                // Files and folders both qualify by the import- prefix alone; age is judged by
                // lastModified in milliseconds.
                if (prefix && candidate.lastModified() < System.currentTimeMillis() - 3_600_000L) {
                    stalePaths.add(candidate);
                }
                ++i;
            }
            // remove import folders left over for more than an hour
            for (Object staleObj : (java.util.List) stalePaths) {
                java.io.File staleDir = (java.io.File) staleObj;
                FilesKt.deleteRecursively(staleDir);
            }
        }

        long len = selectedFile.length();
        if (len <= 0L) {
            return new app.core.UploadResult(null, app.core.VideoImportFailure.EmptyFile, 1);
        }
        if (len > 2000000000L) {
            return new app.core.UploadResult(null, app.core.VideoImportFailure.TooLarge, 1);
        }
        // Passing len as incomingBytes adds the file's own size to usable space before the budget
        // is worked out.
        if (len > AerialVideoStore.availableSpace(
                this, context, len, (java.util.List)null, 4)) {
            return new app.core.UploadResult(null,
                    app.core.VideoImportFailure.InsufficientRoom, 1);
        }

        // Size checks come before the name check here, so an empty file with a bad name reports
        // EmptyFile, while validateFile reports UnsupportedType for it.
        String supportedName = AerialVideoStore.sanitizeName(requestedName);
        if (supportedName == null) {
            return new app.core.UploadResult(null, app.core.VideoImportFailure.UnsupportedType, 1);
        }

        // One-element array used as a flag set inside the try; it becomes 1 only when the metadata
        // shows a video stream with a positive duration.
        byte[] probeOk = new byte[1];
        android.media.MediaMetadataRetriever retriever = new android.media.MediaMetadataRetriever();
        try {
            retriever.setDataSource(selectedFile.getAbsolutePath());
            // A has-video flag of yes counts as a video stream; failing that, a positive width and
            // height are accepted.
            boolean hasVideo = Intrinsics.areEqual(
                    retriever.extractMetadata(17), "yes");
            if (!hasVideo) {
                String widthText = retriever.extractMetadata(18);
                Object width = widthText == null ? null :
                        StringsKt.toIntOrNull(widthText);
                if ((width == null ? 0 : (Integer) width) > 0) {
                    String heightText = retriever.extractMetadata(19);
                    Object height = heightText == null ? null :
                            StringsKt.toIntOrNull(heightText);
                    if ((height == null ? 0 : (Integer) height) > 0) {
                        hasVideo = true;
                    }
                }
            }

            if (hasVideo) {
                // A missing or non-numeric duration counts as 0, leaving the probe unset.
                String durationText = retriever.extractMetadata(9);
                Object duration = durationText == null ? null :
                        StringsKt.toLongOrNull(durationText);
                long d = 0L;
                if (duration != null) {
                    d = (Long) duration;
                }
                if (d > 0L) {
                    probeOk[0] = (byte) 1;
                }
            }
        } catch (java.lang.Exception exception) {
            // an unreadable file is treated as not playable
        } finally {
            try { retriever.release(); } catch (java.lang.Throwable ignored) {}
        }
        boolean isPlayableVideo = probeOk[0] != (byte) 0;

        // A failed probe still passes if MediaExtractor finds a video track; the file is refused
        // only when both checks fail.
        if (!isPlayableVideo && !AerialVideoStore.hasVideoTrack(selectedFile)) {
            android.util.Log.w("AerialVideos",
                    "screensaver video refused: no video track found in " + len + " bytes");
            return new app.core.UploadResult(null, app.core.VideoImportFailure.InvalidVideo, 1);
        }

        // A random UUID without dashes is 32 lowercase hex digits, so the final folder name
        // matches idPattern.
        String newId = java.util.UUID.randomUUID().toString();
        newId = StringsKt.replace(newId, "-", "", false);

        // Staging under import-<id> keeps the half-built folder out of listVideos until the rename
        // below publishes it.
        java.io.File tempDir = new java.io.File(store, "import-" + newId);
        java.io.File finalDir = new java.io.File(store, newId);
        try {
            boolean created = tempDir.mkdir();
            if (created) {
                java.io.File tempVideoFile = new java.io.File(tempDir, "video.mp4");
                // Renaming moves the file without copying it. If renameTo fails, for instance
                // across filesystems, the file is copied only when len plus 16 MiB is free, and
                // the source is left in place.
                boolean renamed = selectedFile.renameTo(tempVideoFile);
                if (!renamed) {
                    boolean hasRoom = store.getUsableSpace() >= len + 16_777_216L;
                    if (hasRoom) {
                        FilesKt.copyTo(selectedFile, tempVideoFile, false, 8192);
                    }
                    else {
                        throw new java.lang.IllegalStateException("Check failed.");
                    }
                }

                java.io.File infoFile = new java.io.File(tempDir, "info.json");
                String infoJson = new org.json.JSONObject().put("name", supportedName).toString();
                FilesKt.writeText(infoFile, infoJson, Charsets.UTF_8);

                // Renaming the staged folder makes video.mp4 and info.json appear together under
                // the final id.
                boolean moved = tempDir.renameTo(finalDir);
                if (moved) {
                    ScreensaverVideo video = new ScreensaverVideo(
                            newId, supportedName, new java.io.File(finalDir, "video.mp4"));
                    // The finally block still runs after this return, but tempDir no longer exists
                    // by then, so its cleanup does nothing.
                    return new app.core.UploadResult(video, null, 2);
                }
                else {
                    throw new java.lang.IllegalStateException("Check failed.");
                }
            }
            else {
                throw new java.lang.IllegalStateException("Check failed.");
            }
        } catch (java.lang.Exception error) {
            // Failures from mkdir, copy, writing info.json or either rename all end here as
            // StorageError.
            android.util.Log.w("AerialVideos", "could not store a screensaver video", error);
            return new app.core.UploadResult(null, app.core.VideoImportFailure.StorageError, 1);
        } finally {
            // Removes whatever is left of the staging folder on a failure path, including a partly
            // copied video.
            FilesKt.deleteRecursively(tempDir);
        }
    }

    /**
     * Checks a pending import by name and size alone and returns null if it would pass. It tests
     * an unsupported name first, then empty, then over 2,000,000,000 bytes, then over budget.
     * Flags 6 zero incomingBytes, so unlike importVideo the file's own size is not added to usable
     * space, making this check stricter.
     */
    public final app.core.VideoImportFailure validateFile(android.content.Context context,
                                                          String requestedName, long byteLength) {
        if (AerialVideoStore.sanitizeName(requestedName) == null) {
            return app.core.VideoImportFailure.UnsupportedType;
        } else {
            app.core.VideoImportFailure failure;
            failure = byteLength <= 0L ? app.core.VideoImportFailure.EmptyFile :
                    byteLength > 2000000000L ? app.core.VideoImportFailure.TooLarge :
                            byteLength > AerialVideoStore.availableSpace(
                                    this, context, 0L, (java.util.List)null, 6) ?
                                    app.core.VideoImportFailure.InsufficientRoom : null;
            return failure;
        }
    }
}

/*
 * Downloads an update package and then applies the result, as one Runnable with two modes set by
 * the constructor. Mode 0 walks the release's URLs, retrying each up to three times. It streams
 * the file into a cache part file while checking size, free space and SHA-256, has
 * HomeHelpers.checkUpdatePackage vet it, and moves it to the pending update path. It then posts a
 * mode-1 instance carrying the final status string to UpdateManager.mainHandler. Mode 1 records
 * that status in UpdateManager's static fields, installs or announces a ready update, and notifies
 * listeners. While a transfer runs it holds HomeHelpers.receivingUpload, which is guarded by a
 * lock on HomeHelpers.INSTANCE.
 */
package app.core;

import android.content.Context;
import android.os.Build;
import android.os.StatFs;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.security.MessageDigest;
import java.util.List;

import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;
import kotlin.ranges.RangesKt;
import kotlin.text.StringsKt;

/**
 * Each instance runs once in the mode its constructor set, and the download mode builds the
 * result-delivery instance itself.
 */
public final class UpdateDownloadTask implements Runnable {
    /**
     * 0 means download; run sends any other value to the result-delivery branch.
     */
    public final int mode;
    /**
     * A ReleaseInfo in mode 0 and a Ref.ObjectRef holding the status string in mode 1; run casts
     * it with no check.
     */
    public final Object payload;
    /**
     * Passed through unchanged from the download instance to the result instance, where it gates
     * installation.
     */
    public final boolean allowInstall;
    public final Context context;

    /**
     * Builds the result-delivery instance, whose result.element is read as a status string such as
     * "ready".
     */
    public UpdateDownloadTask(Ref.ObjectRef result, boolean allowInstall, Context context) {
        this.mode = 1;
        this.payload = result;
        this.allowInstall = allowInstall;
        this.context = context;
    }

    /**
     * Mode 0 does blocking network and file work and hands its outcome to the main handler; mode 1
     * is the instance that handler runs.
     */
    public void run() {
        switch (this.mode) {
            case 0 -> {
                ReleaseInfo request = (ReleaseInfo) this.payload;
                Context context = this.context;
                boolean allowInstall = this.allowInstall;

                Ref.ObjectRef result = new Ref.ObjectRef();
                // Stays "download_failed" when urls is empty, so a release with no sources still
                // reports a failure.
                result.element = "download_failed";

                List<String> sources = (List<String>) CollectionsKt.toList(request.urls);
                for (String source : sources) {
                    // Each attempt overwrites result, and the check at the end of this loop
                    // retries only on download_failed and transfer_failed, so a source gets at
                    // most three tries.
                    for (int attempt = 0; attempt < 3; attempt++) {
                        HomeHelpers networkLock = HomeHelpers.INSTANCE;
                        Context appContext = context.getApplicationContext();
                        Intrinsics.checkNotNullExpressionValue(appContext, "getApplicationContext(...)");
                        String expectedSha256 = request.sha256;
                        String payloadVersion = request.version;
                        Long expectedVersionCode = request.code;

                        Intrinsics.checkNotNullParameter(source, "address");
                        String attemptStatus;
                        // A URL failing this check gives "wrong_app", which neither retries nor
                        // stops the source loop, so the next URL is tried.
                        if (!DeviceUtils.isHaloUpdateUrl(source)) {
                            attemptStatus = "wrong_app";
                        } else {
                            // Only one transfer may hold the flag at a time.
                            boolean busy;
                            synchronized (networkLock) {
                                busy = HomeHelpers.receivingUpload;
                                if (!busy) {
                                    HomeHelpers.receivingUpload = true;
                                }
                            }
                            // "busy" ends both loops at once; the finally below is never entered
                            // in this branch, so the flag held by the other transfer stays set.
                            if (busy) {
                                attemptStatus = "busy";
                            } else {
                                File cacheDir = appContext.getCacheDir();
                                File dir = new File(cacheDir, "halo-update");
                                dir.mkdirs();
                                // The same part path is reused by every attempt; FileOutputStream
                                // truncates it and the finally deletes it.
                                File partFile = new File(dir, "online.part");

                                HttpURLConnection connection = null;
                                try {
                                    download:
                                    {
                                        String currentUrl = source;
                                        // Redirects are followed by hand so that every hop is checked.
                                        for (int redirect = 0; redirect < 6; redirect++) {
                                            if (!DeviceUtils.isAllowedDownloadUrl(currentUrl)) {
                                                attemptStatus = "download_failed";
                                                break download;
                                            }

                                            connection = HttpClient.INSTANCE.openConnection(currentUrl);
                                            connection.setInstanceFollowRedirects(false);
                                            connection.setReadTimeout(60000);
                                            // Identity encoding keeps Content-Length equal to the
                                            // bytes actually read, which the length comparison
                                            // after the read loop relies on.
                                            connection.setRequestProperty("Accept-Encoding", "identity");
                                            connection.setRequestProperty("User-Agent", "HaloTV-Lite-Updater/3.0");

                                            // Any non-redirect code leaves the loop with the
                                            // connection still open for the status and body checks
                                            // below.
                                            if (!ArraysKt.asList(new Integer[]{301, 302, 303, 307, 308}).contains(connection.getResponseCode())) {
                                                break;
                                            }

                                            String next = connection.getHeaderField("Location");
                                            if (next == null) {
                                                attemptStatus = "download_failed";
                                                break download;
                                            }
                                            currentUrl = new URI(currentUrl).resolve(next).toString();
                                            Intrinsics.checkNotNullExpressionValue(currentUrl, "toString(...)");
                                            // Disconnecting before the next hop keeps at most one
                                            // connection open.
                                            connection.disconnect();
                                            // Already closed, nothing left to release for this hop.
                                            connection = null;
                                            if (redirect == 5) {
                                                attemptStatus = "download_failed";
                                                break download;
                                            }
                                        }

                                        if (connection == null) {
                                            attemptStatus = "download_failed";
                                            break download;
                                        }

                                        if (connection.getResponseCode() != 200) {
                                            attemptStatus = "download_failed";
                                            break download;
                                        }

                                        String contentLengthHeader = connection.getHeaderField("Content-Length");
                                        // A missing or unparsable header leaves -1, meaning
                                        // unknown length, which passes the size gate and yields 0
                                        // as the progress percent.
                                        long contentLength = -1L;
                                        if (contentLengthHeader != null) {
                                            Long parsed = StringsKt.toLongOrNull(contentLengthHeader);
                                            if (parsed != null) {
                                                contentLength = parsed.longValue();
                                            }
                                        }

                                        // Declared lengths above 67108864 bytes (64 MiB), or of
                                        // zero, are refused up front; the read loop enforces the
                                        // same cap when the length is unknown.
                                        if (contentLength > 67108864L || contentLength == 0L) {
                                            attemptStatus = "invalid_size";
                                            break download;
                                        }

                                        long availableBytes;
                                        String cacheDirPath = partFile.getParent();
                                        StatFs stat = new StatFs(cacheDirPath);
                                        // getAvailableBytes needs API 18; older devices multiply
                                        // block size by free blocks, and the long cast keeps that
                                        // product from overflowing int.
                                        if (Build.VERSION.SDK_INT >= 18) {
                                            availableBytes = stat.getAvailableBytes();
                                        } else {
                                            availableBytes = stat.getBlockSize() * (long) stat.getAvailableBlocks();
                                        }

                                        // Keeps an 8388608-byte (8 MiB) margin beyond the file: a
                                        // declared 10485760 bytes needs 18874368 free, while an
                                        // unknown length (-1) counts as 0 and needs just the
                                        // margin.
                                        if (availableBytes < Math.max(contentLength, 0L) + 8388608L) {
                                            attemptStatus = "no_space";
                                            break download;
                                        }

                                        MessageDigest digest = MessageDigest.getInstance("SHA-256");
                                        long received = 0L;
                                        // Breaking out of the label from inside this block still
                                        // closes both streams before the finally runs.
                                        try (InputStream inputStream = connection.getInputStream();
                                             FileOutputStream output = new FileOutputStream(partFile)) {
                                            byte[] buffer = new byte[16384];
                                            int lastPercent = -1;

                                            while (true) {
                                                int read = inputStream.read(buffer);
                                                if (read < 0) {
                                                    break;
                                                }

                                                received += (long) read;
                                                if (received > 67108864L) {
                                                    attemptStatus = "invalid_size";
                                                    break download;
                                                }

                                                // Rechecks the margin as bytes arrive, which matters
                                                // when the length was unknown and the earlier check
                                                // reserved only the 8 MiB margin.
                                                if (received + 8388608L > availableBytes) {
                                                    attemptStatus = "no_space";
                                                    break download;
                                                }

                                                digest.update(buffer, 0, read);
                                                output.write(buffer, 0, read);
                                                // With 1000000 declared bytes and 16384 read,
                                                // 1638400 / 1000000 gives 1; the cap at 99 means 100
                                                // is posted only once the file is in place.
                                                int percent = contentLength > 0L
                                                    ? (int) RangesKt.coerceIn((100L * received) / contentLength, 0L, 99L)
                                                    : 0;

                                                // Percent never decreases and is posted only on
                                                // change, so at most 100 progress posts reach the
                                                // main thread.
                                                if (percent != lastPercent) {
                                                    UpdateManager.mainHandler.post(new LevelApplier(percent));
                                                    lastPercent = percent;
                                                }
                                            }
                                        }

                                        // An empty body, or a byte count differing from a declared
                                        // length, gives "transfer_failed", which the attempt loop
                                        // retries.
                                        if (received <= 0L || contentLength > 0L && received != contentLength) {
                                            attemptStatus = "transfer_failed";
                                            break download;
                                        }

                                        byte[] hash = digest.digest();
                                        Intrinsics.checkNotNullExpressionValue(hash, "digest(...)");

                                        // Lowercase hex form of the digest.
                                        StringBuilder actual = new StringBuilder();
                                        actual.append("");

                                        int index = 0;
                                        for (byte b : hash) {
                                            if (++index > 1) {
                                                actual.append("");
                                            }

                                            // %02x pads each byte to two hex digits, so the
                                            // 32-byte SHA-256 yields 64 characters.
                                            String hex = String.format("%02x", new Object[]{b});
                                            actual.append(hex);
                                        }
                                        actual.append("");

                                        String actualSha256 = actual.toString();
                                        // A null expected hash skips verification, and the
                                        // comparison ignores case, so an uppercase expected value
                                        // still matches.
                                        if (expectedSha256 != null && !expectedSha256.equalsIgnoreCase(actualSha256)) {
                                            attemptStatus = "checksum";
                                            break download;
                                        }

                                        // Any non-"ready" status the package check returns becomes
                                        // this attempt's result as it is.
                                        attemptStatus = HomeHelpers.checkUpdatePackage(appContext, partFile, payloadVersion, expectedVersionCode);
                                        if (!attemptStatus.equals("ready")) {
                                            break download;
                                        }

                                        // After a successful rename the part path no longer names
                                        // a file, so the delete in the finally leaves the pending
                                        // update in place.
                                        if (!partFile.renameTo(HomeHelpers.pendingUpdateFile(appContext))) {
                                            attemptStatus = "transfer_failed";
                                            break download;
                                        }
                                        UpdateManager.mainHandler.post(new LevelApplier(100));
                                        attemptStatus = "ready";
                                    }
                                } catch (Exception ignored) {
                                    // Any exception, including a timeout or a malformed redirect
                                    // URI, becomes "download_failed" and is therefore retried.
                                    attemptStatus = "download_failed";
                                } finally {
                                    if (connection != null) {
                                        connection.disconnect();
                                    }
                                    // Runs for every outcome past the busy check, removing partial
                                    // or rejected data and clearing the flag before the next
                                    // attempt.
                                    partFile.delete();
                                    synchronized (networkLock) {
                                        HomeHelpers.receivingUpload = false;
                                    }
                                }
                            }
                        }
                        result.element = attemptStatus;

                        // Retries only on these two statuses; any other status ends this source's
                        // attempts.
                        if (ArraysKt.asList(new String[]{"download_failed", "transfer_failed"}).contains(result.element)) {
                        } else break;
                    }

                    // "ready", "no_space" and "busy" stop the source loop; any other status moves
                    // on to the next URL.
                    if (Intrinsics.areEqual(result.element, "ready") || ArraysKt.asList(new String[]{"no_space", "busy"}).contains(result.element)) {
                        break;
                    }
                }
                // Hands the final status to the main handler as a mode-1 instance with the same
                // allowInstall and context.
                UpdateManager.mainHandler.post(new UpdateDownloadTask(result, allowInstall, context));
            }
            default -> {
                Ref.ObjectRef result = (Ref.ObjectRef) this.payload;
                boolean allowInstall = this.allowInstall;
                Context context = this.context;
                DownloadState previousState = UpdateManager.state;
                // Installation is attempted only when allowed, UpdateManager.homeInFront is set and
                // screen time is not active. Otherwise the ready update is announced.
                if (Intrinsics.areEqual(result.element, "ready")) {
                    // Ready is recorded before the install attempt, so it stays set even if
                    // installUpdate returns false; only statusMessage then becomes "installer".
                    UpdateManager.installReady = true;
                    UpdateManager.state = DownloadState.Ready;
                    if (allowInstall && UpdateManager.homeInFront && !ScreenTimeManager.INSTANCE.isActive()) {
                        Context appContext = context.getApplicationContext();
                        Intrinsics.checkNotNullExpressionValue(appContext, "getApplicationContext(...)");
                        if (!HomeHelpers.installUpdate(appContext)) {
                            UpdateManager.statusMessage = "installer";
                        }
                    } else {
                        UpdateManager.notifyReady = true;
                        UpdateManager.announceReadyUpdate();
                    }
                } else {
                    // Failure statuses such as "no_space" or "checksum" become the status message
                    // unchanged before UpdateManager.schedulePending is called.
                    UpdateManager.statusMessage = (String) result.element;
                    UpdateManager.state = DownloadState.DownloadFailed;
                    UpdateManager.schedulePending(context);
                }
                // Called on both paths, so listeners see the new state either way.
                UpdateManager.notifyListeners();
            }
        }
    }

    /**
     * Builds the download instance; run reads urls, sha256, version and code from the request.
     */
    public UpdateDownloadTask(ReleaseInfo request, Context context, boolean allowInstall) {
        this.mode = 0;
        this.payload = request;
        this.context = context;
        this.allowInstall = allowInstall;
    }
}

/*
 * Stores app icons as image files in a cache directory and reads them back. safeFileName maps a
 * package name to a file under cacheDir. readAndCacheUrl copies a stream to a temporary file,
 * decodes it at a bounded size and writes it to that file atomically. loadCachedBitmap decodes it
 * again with a sample size matched to CoverArtGenerator.width. cacheDir must be set before
 * safeFileName, loadCachedBitmap or readAndCacheUrl are used.
 */
package app.core;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import kotlin.io.ByteStreamsKt;
import kotlin.io.CloseableKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;
import kotlin.text.Charsets;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Pattern;

public final class IconCache {
    /**
     * Must be assigned before any lookup; safeFileName throws if it is still null.
     */
    public static File cacheDir;
    public static final IconCache instance;

    static {
        Reflection.getOrCreateKotlinClass(IconCache.class);
        instance = new IconCache();
        new CopyOnWriteArrayList();
    }

    /**
     * The pattern needs at least two dot-separated segments of letters, digits or underscores. So
     * "com.example.app" becomes "com.example.app.png", while "myapp" goes through SHA-1. Checked
     * exceptions from the digest are rethrown unchecked.
     */
    public static File safeFileName(String str) {
        try {
            Intrinsics.checkNotNullParameter(str, "pkg");
            Pattern pattern = Pattern.compile("^[A-Za-z0-9_]+(\\.[A-Za-z0-9_]+)+$");
            Intrinsics.checkNotNullExpressionValue(pattern, "compile(...)");
            // Package-like names are used as they are; anything else is stored under its SHA-1 hash.
            if (pattern.matcher(str).matches()) {
                File file = cacheDir;
                if (file != null) {
                    return new File(file, str.concat(".png"));
                }
                Intrinsics.throwUninitializedPropertyAccessException("dir");
                throw null;
            }
            File file2 = cacheDir;
            if (file2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("dir");
                throw null;
            }
            MessageDigest messageDigest = MessageDigest.getInstance("SHA-1");
            byte[] bytes = str.getBytes(Charsets.UTF_8);
            Intrinsics.checkNotNullExpressionValue(bytes, "getBytes(...)");
            byte[] digest = messageDigest.digest(bytes);
            Intrinsics.checkNotNullExpressionValue(digest, "digest(...)");
            StringBuilder sb = new StringBuilder();
            ((Appendable) sb).append((CharSequence) "");
            int i = 0;
            for (byte b : digest) {
                i++;
                if (i > 1) {
                    ((Appendable) sb).append((CharSequence) "");
                }
                ((Appendable) sb).append((CharSequence) String.format("%02x", Arrays.copyOf(new Object[]{Byte.valueOf(b)}, 1)));
            }
            ((Appendable) sb).append((CharSequence) "");
            return new File(file2, "input-" + sb.toString() + ".png");
        } catch (Throwable th) {
            throw sneakyThrow(th);
        }
    }

    /**
     * Returns false rather than throwing when cacheDir is not set yet.
     */
    public static boolean hasCachedIcon(String str) {
        Intrinsics.checkNotNullParameter(str, "pkg");
        return cacheDir != null && safeFileName(str).exists();
    }

    public static Bitmap loadCachedBitmap(String str) {
        if (hasCachedIcon(str)) {
            File safeFileName = safeFileName(str);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            // The first pass reads only the image dimensions; no pixel memory is allocated.
            BitmapFactory.decodeFile(safeFileName.getPath(), options);
            int i = options.outWidth;
            // A file whose size cannot be read, such as an image that cannot be decoded, gives
            // null.
            if (i > 0 && options.outHeight > 0) {
                int i2 = CoverArtGenerator.width;
                int max = Math.max(i, options.outHeight);
                // Largest power-of-two sample size that keeps the image at least the target size.
                int i3 = 1;
                // For a 1920x1080 file with a target of 300: 960 is at least 300, so 2; 480 is at
                // least 300, so 4; 240 is below 300, so 4 is used and the result is 480x270. A
                // target below 1 counts as 1.
                while (max / 2 / i3 >= (i2 < 1 ? 1 : i2)) {
                    i3 *= 2;
                }
                options.inSampleSize = i3;
                options.inJustDecodeBounds = false;
                return BitmapFactory.decodeFile(safeFileName.getPath(), options);
            }
            return null;
        }
        return null;
    }

    /**
     * Returns true only when the decoded image was written. The caller keeps ownership of the
     * input stream, which is not closed here. file is the directory that holds the temporary copy.
     */
    public static boolean readAndCacheUrl(String str, FileInputStream fileInputStream, File file) throws IOException {
        try {
            File createTempFile = File.createTempFile("icon", ".bin", file);
            try {
                Intrinsics.checkNotNull(createTempFile);
                FileOutputStream fileOutputStream = new FileOutputStream(createTempFile);
                try {
                    // If the copy fails, the output stream is closed with the original error kept
                    // as primary, then that error is rethrown.
                    ByteStreamsKt.copyTo(fileInputStream, fileOutputStream, 8192);
                } catch (Throwable th2) {
                    try {
                        throw th2;
                    } catch (Throwable th3) {
                        CloseableKt.closeFinally(fileOutputStream, th2);
                        throw th3;
                    }
                }
                fileOutputStream.close();
                // Decodes within a 1280x720 bound. Data that is not an image yields null, and the
                // temporary file is removed.
                Bitmap decodeScaledBitmap = DeviceUtils.decodeScaledBitmap(createTempFile, 1280, 720, false);
                if (decodeScaledBitmap == null) {
                    createTempFile.delete();
                    return false;
                }
                boolean writeFileAtomicallyIf;
                try {
                    writeFileAtomicallyIf = DeviceUtils.writeFileAtomicallyIf(safeFileName(str), new BitmapWriter(decodeScaledBitmap, 0));
                } finally {
                    // The bitmap is recycled even if the write throws, so only the saved file
                    // remains.
                    decodeScaledBitmap.recycle();
                }
                createTempFile.delete();
                return writeFileAtomicallyIf;
            } catch (Throwable th4) {
                // Removes the temporary file on any error before rethrowing.
                createTempFile.delete();
                throw th4;
            }
        } catch (Throwable th5) {
            throw sneakyThrow(th5);
        }
    }

    /**
     * Gives 0 when cacheDir is unset; File.lastModified also returns 0 for a missing file.
     */
    public static long cacheModifiedTime(String str) {
        Intrinsics.checkNotNullParameter(str, "pkg");
        return cacheDir != null ? safeFileName(str).lastModified() : 0L;
    }

    /**
     * Rethrows any Throwable without declaring it, using the generic cast. It never returns
     * normally; the return type only lets callers write "throw sneakyThrow(th)".
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable th) throws T {
        throw (T) th;
    }
}

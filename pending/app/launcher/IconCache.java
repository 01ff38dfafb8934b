/*
 * Stores icons as PNG files in the static dir under names derived from a key, and reads them back
 * downscaled. saveIcon copies a stream to a temp file, decodes a thumbnail and writes it
 * atomically. exists, lastModified and loadBitmap return empty results while dir is null, but
 * fileFor does not check it.
 */
package app.launcher;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Pattern;

import kotlin.io.ByteStreamsKt;
import kotlin.io.CloseableKt;
import kotlin.text.Charsets;

public final class IconCache {
    public static File dir;

    public static final IconCache INSTANCE = new IconCache();

    private static final List listeners = new CopyOnWriteArrayList();

    public static File fileFor(String pkg) {
        // A key of at least two dot-separated segments of letters, digits or underscores is used
        // as the file name, so com.example.tv becomes com.example.tv.png; a single segment such as
        // settings is hashed.
        Pattern pattern = Pattern.compile("^[A-Za-z0-9_]+(\\.[A-Za-z0-9_]+)+$");
        if (pattern.matcher(pkg).matches())
            return new File(dir, pkg + ".png");
        // Keys that are not package names get a hex SHA-1 file name.
        StringBuilder hex = new StringBuilder();
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-1");
            for (byte b : digest.digest(pkg.getBytes(Charsets.UTF_8)))
                hex.append(String.format("%02x", b));
        } catch (NoSuchAlgorithmException e) {
            throw sneakyThrow(e);
        }
        // The input- prefix contains a hyphen, which the package pattern never allows, so hashed
        // names cannot collide with package-named files.
        String name = String.format("input-%s.png", hex);
        return new File(dir, name);
    }

    public static boolean exists(String pkg) {
        return dir != null && fileFor(pkg).exists();
    }

    public static long lastModified(String pkg) {
        return dir != null ? fileFor(pkg).lastModified() : 0L;
    }

    public static Bitmap loadBitmap(String pkg) {
        if (!exists(pkg)) return null;
        File f = fileFor(pkg);
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // The first decode reads only the dimensions, and a non-positive width or height returns
        // null.
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(f.getPath(), opts);
        int w = opts.outWidth;
        if (w <= 0) return null;
        int h = opts.outHeight;
        if (h <= 0) return null;
        int target = BoundsDetector.minDimension;
        int biggest = Math.max(w, h);
        int sample = 1;
        // Doubles the sample while half the shrunk largest side still reaches the target. With
        // largest 1000 and target 200: 500 ≥ 200 gives 2, 250 ≥ 200 gives 4, then 125 < 200 stops,
        // so about 250 pixels are decoded.
        while (biggest / 2 / sample >= Math.max(1, target))
            sample *= 2;
        opts.inSampleSize = sample;
        opts.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(f.getPath(), opts);
    }

    public static boolean saveIcon(final String pkg, FileInputStream input, File cacheDir) throws IOException {
        // The outer finally deletes this temp file on every path.
        File tmp = File.createTempFile("icon", ".bin", cacheDir);
        try {
            FileOutputStream fos = new FileOutputStream(tmp);
            try {
                ByteStreamsKt.copyTo(input, fos, 8192);
            } catch (Throwable e2) {
                // Closes the stream while keeping the copy failure as the thrown error.
                CloseableKt.closeFinally(fos, e2);
                throw e2;
            }
            fos.close();
            // If the copied data does not decode, false is returned and the stored icon is left
            // unchanged.
            Bitmap bmp = LauncherUtils.decodeScaledThumbnail(tmp, 1280, 720, false);
            if (bmp == null) {
                tmp.delete();
                return false;
            }
            try {
                // Returns whether the PNG write to the key's file succeeded; the bitmap is
                // recycled either way.
                boolean ok = LauncherUtils.writeFileAtomicallyWith(
                        fileFor(pkg), out -> bmp.compress(Bitmap.CompressFormat.PNG, 100, out));
                return ok;
            } finally {
                bmp.recycle();
            }
        } catch (Throwable e) {
            throw e;
        } finally {
            tmp.delete();
        }
    }

    // Rethrows a checked exception unchanged without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}

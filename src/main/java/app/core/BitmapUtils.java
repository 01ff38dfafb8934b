/*
 * Decodes a fixed square region of a raw image resource at a reduced sample size, and can
 * re-encode that region as PNG bytes. loadSampledRegion opens the resource stream and builds a
 * region decoder. It decodes only when the image reaches the region's right and bottom edges, and
 * otherwise returns null. loadPngBytes calls it at the full region width, compresses the result
 * and recycles the bitmap. Any throwable is rethrown unchecked through sneakyThrow.
 */
package app.core;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Rect;

import app.halotv.launcher.lite.R;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import kotlin.io.CloseableKt;

public abstract class BitmapUtils {
    /**
     * The region is 516 by 516 pixels, so the source image must be at least 834 wide and 699 tall.
     */
    public static final Rect sampleRegion = new Rect(318, 183, 834, 699);

    public static Bitmap loadSampledRegion(Resources resources, int resId, int targetWidth) {
        try {
            InputStream stream = resources.openRawResource(resId);
            Bitmap bitmap = null;
            try {
                BitmapRegionDecoder decoder = BitmapRegionDecoder.newInstance(stream, false);
                if (decoder != null) {
                    try {
                        if (decoder.getWidth() >= sampleRegion.right && decoder.getHeight() >= sampleRegion.bottom) {
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            Rect rect = sampleRegion;
                            // Clamping avoids a division by zero: a target of 0 becomes 1, which
                            // gives 516 and then a sample size of 512.
                            if (targetWidth < 1) {
                                targetWidth = 1;
                            }
                            int sampleSize = rect.width() / targetWidth;
                            if (sampleSize < 1) {
                                sampleSize = 1;
                            }
                            // The sample size is rounded down to a power of two. A target of 100
                            // gives 516 / 100 = 5, then 4, so the decoded width is about 129
                            // pixels.
                            options.inSampleSize = Integer.highestOneBit(sampleSize);
                            bitmap = decoder.decodeRegion(rect, options);
                        }
                    } finally {
                        // Recycling in finally frees the decoder's native memory even when
                        // decodeRegion throws.
                        decoder.recycle();
                    }
                }
            } catch (Throwable e) {
                try {
                    throw e;
                } finally {
                    // closeFinally closes the stream and keeps e as the primary exception if
                    // closing fails too.
                    CloseableKt.closeFinally(stream, e);
                }
            }
            CloseableKt.closeFinally(stream, null);
            return bitmap;
        } catch (Throwable thrown) {
            throw BitmapUtils.<RuntimeException>sneakyThrow(thrown);
        }
    }

    public static byte[] loadPngBytes(Resources resources) {
        // Passing the full region width makes the sample size 1, so the region is decoded
        // unscaled.
        Bitmap bitmap = loadSampledRegion(resources, R.raw.donate_wechat, sampleRegion.width());
        if (bitmap == null) {
            return null;
        }
        byte[] bytes = null;
        try {
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            // PNG is lossless, so the quality of 100 has no effect. If compress fails, bytes stays
            // null and null is returned.
            if (bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream)) {
                bytes = byteArrayOutputStream.toByteArray();
            }
            return bytes;
        } finally {
            // The bitmap is only an intermediate, so it is recycled after a successful encode as
            // well.
            bitmap.recycle();
        }
    }

    // Rethrows checked exceptions without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast lets a checked exception escape without a throws clause. The
        // RuntimeException return type only exists so callers can write throw.
        throw (T) thrown;
    }
}

/*
 * Builds tile bitmaps: art stretched into a rounded rectangle with a rim, and glass slices cut
 * out, masked and edged. Mask, rim and edge bitmaps are cached in one access-ordered LinkedHashMap
 * keyed by a list of a kind tag and the drawing parameters. getOrCompute reads under the map's
 * lock, computes outside it, and inserts unless another thread got there first. It then evicts
 * least recently used entries while the map holds more than 64 or the estimated bytes exceed
 * 4194304. cacheBytes holds the running sum of sizeOf over the entries.
 */
package app.launcher;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Shader;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public final class TileImages {
    public static long cacheBytes;
    /**
     * Because the map is access-ordered, each get moves its entry to the end, so iteration starts
     * at the least recently used entry.
     */
    public static final LinkedHashMap cache = new LinkedHashMap<>(64, 0.75F, true);

    /**
     * Example: a 100x50 ARGB_8888 bitmap has 400 row bytes and counts 400 * 50 = 20000. A value
     * that is not a bitmap counts 1.
     */
    public static long sizeOf(Object value) {
        if (value instanceof Bitmap) {
            Bitmap bitmap = (Bitmap) value;
            return (long) bitmap.getRowBytes() * bitmap.getHeight();
        }
        if (value instanceof CachedValue) {
            return sizeOf(((CachedValue) value).value);
        }
        return 1L;
    }

    // Access-ordered LRU cache limited to 64 entries and about 4 MB.
    public static Object getOrCompute(List key, Function0 compute) {
        LinkedHashMap linkedHashMap = cache;
        Object obj;
        synchronized (linkedHashMap) {
            obj = linkedHashMap.get(key);
        }
        if (obj != null) {
            return obj;
        }
        // compute runs without the lock, so two threads can build the same value. The later one
        // keeps and returns the stored value instead of its own.
        Object evaluate = compute.invoke();
        synchronized (linkedHashMap) {
            Object obj2 = linkedHashMap.get(key);
            if (obj2 == null) {
                linkedHashMap.put(key, evaluate);
                cacheBytes += sizeOf(evaluate);
                Iterator it = linkedHashMap.entrySet().iterator();
                // The new entry is iterated last, so it is evicted only if the limits are still
                // exceeded after every older entry is gone. It is returned either way.
                while ((cache.size() > 64 || cacheBytes > 4194304L) && it.hasNext()) {
                    long j10 = cacheBytes;
                    Object value = ((Map.Entry) it.next()).getValue();
                    Intrinsics.checkNotNullExpressionValue(value, "<get-value>(...)");
                    cacheBytes = j10 - sizeOf(value);
                    it.remove();
                }
            } else {
                evaluate = obj2;
            }
        }
        return evaluate;
    }

    public static Bitmap newBlankBitmap(int i3, int i10) {
        // Both sizes are raised to at least 1, because createBitmap rejects zero or negative
        // dimensions.
        if (i3 < 1) {
            i3 = 1;
        }
        if (i10 < 1) {
            i10 = 1;
        }
        Bitmap createBitmap = Bitmap.createBitmap(i3, i10, Bitmap.Config.ARGB_8888);
        Intrinsics.checkNotNullExpressionValue(createBitmap, "createBitmap(...)");
        return createBitmap;
    }

    public static Bitmap framedArt(Bitmap art, int width, int height, float radius, float rimWidth) {
        Intrinsics.checkNotNullParameter(art, "art");
        Bitmap bitmap = newBlankBitmap(width, height);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(3);
        Shader.TileMode mode = Shader.TileMode.CLAMP;
        Shader shader = new BitmapShader(art, mode, mode);
        Matrix matrix = new Matrix();
        float targetWidth = width;
        // The art is scaled on each axis separately to fill the target exactly. Example: 300x200
        // art into 150x120 scales by 0.5 and 0.6.
        float scaleX = targetWidth / art.getWidth();
        float targetHeight = height;
        matrix.setScale(scaleX, targetHeight / art.getHeight());
        shader.setLocalMatrix(matrix);
        paint.setShader(shader);
        // Filling the rounded path with the shader clips the corners. The cached rim with alpha
        // 0.08 is then drawn over the result.
        canvas.drawPath(roundedRect(new RectF(0.0F, 0.0F, targetWidth, targetHeight), radius, radius), paint);
        canvas.drawBitmap(rimBitmap(width, height, radius, rimWidth, 0.08F), 0.0F, 0.0F, null);
        return bitmap;
    }

    public static Bitmap glassSlice(Bitmap glass, int width, int height, RectF bounds, float radius, float edgeWidth,
            ColorMatrixColorFilter filter, boolean roundBottom) {
        Intrinsics.checkNotNullParameter(glass, "glass");
        // Bounds are truncated to whole pixels. Example: bounds (40,30,140,90) give a 100x60 slice
        // that shows that region of the scaled glass.
        int sliceWidth = (int) bounds.width();
        if (sliceWidth < 1) {
            sliceWidth = 1;
        }
        int sliceHeight = (int) bounds.height();
        if (sliceHeight < 1) {
            sliceHeight = 1;
        }
        Bitmap bitmap = newBlankBitmap(sliceWidth, sliceHeight);
        Canvas canvas = new Canvas(bitmap);
        Matrix matrix = new Matrix();
        matrix.setScale((float) width / glass.getWidth(), (float) height / glass.getHeight());
        // The translation moves the bounds' top-left corner to the origin, so only the selected
        // region falls on the slice.
        matrix.postTranslate(-bounds.left, -bounds.top);
        Paint paint = new Paint(2);
        paint.setColorFilter(filter);
        canvas.drawBitmap(glass, matrix, paint);
        Bitmap mask = maskBitmap(radius, sliceWidth, sliceHeight, roundBottom ? radius : 0.0F);
        Paint maskPaint = new Paint();
        // DST_IN keeps the drawn glass only where the mask is opaque. The bottom corners stay
        // square unless roundBottom is set.
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        canvas.drawBitmap(mask, 0.0F, 0.0F, maskPaint);
        canvas.drawBitmap((Bitmap) getOrCompute(CollectionsKt.listOf("edge", Integer.valueOf(sliceWidth), Integer.valueOf(sliceHeight),
                Float.valueOf(radius), Float.valueOf(edgeWidth), Boolean.valueOf(roundBottom)),
                new EdgeBitmapTask(sliceWidth, sliceHeight, roundBottom, radius, edgeWidth)), 0.0F, 0.0F, null);
        return bitmap;
    }

    public static Bitmap maskBitmap(float radius, int width, int height, float bottomRadius) {
        // The leading tag keeps masks, rims and edges with equal parameters from sharing a cache
        // entry.
        return (Bitmap) getOrCompute(CollectionsKt.listOf("mask", width, height, radius, bottomRadius),
                new MaskBitmapTask(width, height, radius, bottomRadius));
    }

    public static Bitmap rimBitmap(int width, int height, float radius, float rimWidth, float alpha) {
        return (Bitmap) getOrCompute(CollectionsKt.listOf("rim", width, height, radius, rimWidth, alpha),
                new RimBitmapTask(width, height, radius, rimWidth, alpha));
    }

    public static Path roundedRect(RectF r10, float f5, float f9) {
        Path path = new Path();
        // Each corner receives half the shorter side along with its requested radius: 20 for a
        // 100x40 rectangle.
        CornerArc cornerArc = new CornerArc(f5, Math.min(r10.width(), r10.height()) / 2.0f);
        CornerArc cornerArc2 = new CornerArc(f9, Math.min(r10.width(), r10.height()) / 2.0f);
        float left = r10.left;
        float top = r10.top;
        path.moveTo(left + cornerArc.offset, top);
        // The corners are traced clockwise: top-right, bottom-right, bottom-left, top-left. f5
        // shapes the top corners and f9 the bottom ones.
        cornerArc.arc(path, r10.right, r10.top, 1.0f, 0.0f, 0.0f, 1.0f);
        cornerArc2.arc(path, r10.right, r10.bottom, 0.0f, 1.0f, -1.0f, 0.0f);
        cornerArc2.arc(path, r10.left, r10.bottom, -1.0f, 0.0f, 0.0f, -1.0f);
        cornerArc.arc(path, r10.left, r10.top, 0.0f, -1.0f, 1.0f, 0.0f);
        path.close();
        return path;
    }

    public static final Path roundedRectPath(float f5, int width, int height, float strokeWidth) {
        // The rectangle grows by strokeWidth on every side, and the radius grows by the same
        // amount, so the outline stays concentric with the original corners.
        RectF rectF = new RectF(-strokeWidth, -strokeWidth, width + strokeWidth, height + strokeWidth);
        float f9 = f5 + strokeWidth;
        return roundedRect(rectF, f9, f9);
    }

    public static final Paint strokePaint(float f5, int i3) {
        // Flag 1 makes the stroke anti-aliased.
        Paint paint = new Paint(1);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(f5);
        paint.setColor(i3);
        return paint;
    }
}

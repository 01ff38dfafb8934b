/*
 * Builds the bitmaps and paths for rounded glass-style tiles. Masks, edges and rims go through one
 * process-wide LRU cache, guarded by locking on the cache map itself. tileArt and glassBitmap make
 * a fresh bitmap on every call and layer the cached pieces onto it. Every rounded outline here
 * comes from roundedPath.
 */
package app.core;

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

public final class GlassBitmaps {

    /**
     * Access order is true, so each get or put moves an entry to the end and iteration starts at
     * the least recently used entry.
     */
    public static final LinkedHashMap<List<Object>, Object> cache = new LinkedHashMap<>(64, 0.75f, true);
    /**
     * Running total of sizeOf over all cached values, changed only while holding the cache lock.
     */
    public static long cacheBytes;

    /**
     * Bitmaps count as row bytes times height, so a 100x50 ARGB_8888 bitmap counts 400 * 50 =
     * 20000 bytes; any other value counts as 1.
     */
    public static long sizeOf(Object obj) {
        if (obj instanceof Bitmap) {
            Bitmap bitmap = (Bitmap) obj;
            return (long) bitmap.getRowBytes() * bitmap.getHeight();
        }
        if (obj instanceof BitmapWithScale) {
            return sizeOf(((BitmapWithScale) obj).bitmap);
        }
        return 1;
    }

    // Synchronized LRU memoization, capped at 64 entries and 4 MiB of bitmap memory.
    public static Object getOrCreate(List<Object> key, Function0<?> factory) {
        Object cached;
        LinkedHashMap map = cache;
        synchronized (map) {
            // The factory runs outside the lock, so two threads can build the same key at once.
            cached = map.get(key);
        }
        if (cached != null) {
            return cached;
        }
        Object created = factory.invoke();
        synchronized (map) {
            Object existing = map.get(key);
            // If another thread stored this key first, its value wins and this build is discarded,
            // so all callers share one object.
            if (existing != null) {
                created = existing;
            } else {
                map.put(key, created);
                cacheBytes += sizeOf(created);
                Iterator it = map.entrySet().iterator();
                // Evicts from the least recently used end until both limits hold, where 4194304
                // bytes is 4 MiB. A single value over 4 MiB evicts everything, itself included,
                // yet is still returned.
                while ((cache.size() > 64 || cacheBytes > 4194304) && it.hasNext()) {
                    long bytes = cacheBytes;
                    Object value = ((Map.Entry<List<Object>, Object>) it.next()).getValue();
                    cacheBytes = bytes - sizeOf(value);
                    it.remove();
                }
            }
        }
        return created;
    }

    public static Bitmap newBitmap(int width, int height) {
        // Sizes below 1 are raised to 1, because Bitmap.createBitmap rejects non-positive
        // dimensions.
        int safeWidth = width < 1 ? 1 : width;
        int safeHeight = height < 1 ? 1 : height;
        Bitmap bitmap = Bitmap.createBitmap(safeWidth, safeHeight, Bitmap.Config.ARGB_8888);
        return bitmap;
    }

    // Draws the art scaled into a rounded rect of the given size, with the rim
    // bitmap on top.
    public static Bitmap tileArt(Bitmap bitmap, int width, int height, float borderRadius, float inset) {
        Bitmap newBitmap = newBitmap(width, height);
        Canvas canvas = new Canvas(newBitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        BitmapShader bitmapShader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        Matrix matrix = new Matrix();
        // Stretches the art to the target size without keeping its aspect ratio, so 200x100 art
        // drawn into 100x100 scales by 0.5 and 1.0.
        matrix.setScale(((float) width) / bitmap.getWidth(), ((float) height) / bitmap.getHeight());
        bitmapShader.setLocalMatrix(matrix);
        paint.setShader(bitmapShader);
        // The shader fills only the rounded path, which clips the art to the tile shape.
        canvas.drawPath(roundedPath(new RectF(0.0f, 0.0f, (float) width, (float) height), borderRadius, borderRadius), paint);
        canvas.drawBitmap(rimBitmap(width, height, borderRadius, inset, 0.08f), 0.0f, 0.0f, null);
        return newBitmap;
    }

    // Crops the glass bitmap (scaled to width x height) to the given rect,
    // applies the colour filter, masks it to the rounded shape and draws the
    // edge on top.
    public static Bitmap glassBitmap(Bitmap glass, int width, int height, RectF at, float borderRadius, float inset, ColorMatrixColorFilter filter, boolean capsule) {
        // The output takes the rect's size, truncated and clamped to at least 1px per side.
        int iWidth = (int) at.width();
        if (iWidth < 1) {
            iWidth = 1;
        }
        int iHeight = (int) at.height();
        if (iHeight < 1) {
            iHeight = 1;
        }
        Bitmap newBitmap = newBitmap(iWidth, iHeight);
        Canvas canvas = new Canvas(newBitmap);
        Matrix matrix = new Matrix();
        matrix.setScale(((float) width) / glass.getWidth(), ((float) height) / glass.getHeight());
        // Scales the glass to width x height, then shifts it so the rect's corner lands at the
        // origin, so at.left = 40 puts scaled column 40 at x = 0.
        matrix.postTranslate(-at.left, -at.top);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        paint.setColorFilter(filter);
        canvas.drawBitmap(glass, matrix, paint);
        // Capsule tiles pass the border radius as the capsule radius, and other tiles pass 0.
        Bitmap bitmapMaskBitmap = maskBitmap(borderRadius, iWidth, iHeight, capsule ? borderRadius : 0f);
        Paint paint2 = new Paint();
        // DST_IN keeps the drawn glass only where the mask has alpha, so pixels outside the
        // rounded shape become transparent.
        paint2.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        canvas.drawBitmap(bitmapMaskBitmap, 0.0f, 0.0f, paint2);
        Bitmap bitmapEdgeBitmap = edgeBitmap(borderRadius, inset, iWidth, iHeight, capsule);
        // The edge is drawn after masking, so the mask does not cut it.
        canvas.drawBitmap(bitmapEdgeBitmap, 0.0f, 0.0f, null);
        return newBitmap;
    }

    public static Bitmap edgeBitmap(float borderRadius, float inset, int width, int height, boolean capsule) {
        // Each key starts with a tag and lists every factory argument, so different bitmap kinds
        // and sizes never share an entry.
        return (Bitmap) getOrCreate(CollectionsKt.listOf("edge", width, height, borderRadius, inset, capsule), new CardBackgroundTask(borderRadius, inset, width, height, capsule));
    }

    public static Bitmap maskBitmap(float borderRadius, int width, int height, float capsuleRadius) {
        return (Bitmap) getOrCreate(CollectionsKt.listOf("mask", width, height, borderRadius, capsuleRadius), new ShadowBitmapFactory(width, height, borderRadius, capsuleRadius));
    }

    public static Bitmap rimBitmap(int width, int height, float borderRadius, float inset, float strokeWidth) {
        return (Bitmap) getOrCreate(CollectionsKt.listOf("rim", width, height, borderRadius, inset, strokeWidth), new RoundedFrameBitmap(width, height, borderRadius, inset, strokeWidth));
    }

    public static final Path roundRectPath(float borderRadius, int width, int height, float inset) {
        // Grows the rect and radius by inset on every side, so radius 10, inset 2 on 100x50 gives
        // -2..102 by -2..52 with radius 12.
        RectF rectF = new RectF(-inset, -inset, width + inset, height + inset);
        float f = borderRadius + inset;
        return roundedPath(rectF, f, f);
    }

    public static final Paint strokePaint(float strokeWidth, int color) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        paint.setColor(color);
        return paint;
    }

    public static Path roundedPath(RectF rect, float rx, float ry) {
        Path path = new Path();
        // Half the shorter side is handed to both corner shapes with their radius.
        float m = Math.min(rect.width(), rect.height()) / 2f;
        BubbleShape bx = new BubbleShape(rx, m);
        BubbleShape by = new BubbleShape(ry, m);
        // Starts on the top edge and adds the corners clockwise: top-right, bottom-right,
        // bottom-left, top-left, using rx for the top corners and ry for the bottom ones.
        path.moveTo(rect.left + bx.extent, rect.top);
        bx.appendBubble(path, rect.right, rect.top, 1f, 0f, 0f, 1f);
        by.appendBubble(path, rect.right, rect.bottom, 0f, 1f, -1f, 0f);
        by.appendBubble(path, rect.left, rect.bottom, -1f, 0f, 0f, -1f);
        bx.appendBubble(path, rect.left, rect.top, 0f, -1f, 1f, 0f);
        path.close();
        return path;
    }
}

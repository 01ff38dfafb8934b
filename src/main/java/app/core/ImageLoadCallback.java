/*
 * Completion callback for a bitmap load. A non-null bitmap is stored under key in the host's
 * bitmapCache and shown in the image view. A null result leaves both untouched.
 */
package app.core;

import android.graphics.Bitmap;
import android.widget.ImageView;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class ImageLoadCallback implements Function1 {
    public final ImageHost cacheHolder;
    public final String key;
    public final ImageView imageView;

    public ImageLoadCallback(ImageHost imageHost, String key, ImageView imageView) {
        this.cacheHolder = imageHost;
        this.key = key;
        this.imageView = imageView;
    }

    @Override
    public final Object invoke(Object obj) {
        Bitmap bitmap = (Bitmap) obj;
        if (bitmap != null) {
            this.cacheHolder.bitmapCache.put(this.key, bitmap);
            this.imageView.setImageBitmap(bitmap);
        }
        return Unit.INSTANCE;
    }
}

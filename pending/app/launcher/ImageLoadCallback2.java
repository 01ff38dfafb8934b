/*
 * Callback for a finished image load: a non-null bitmap is cached in the grid's bitmaps map under
 * the URL and shown in the image view. A null result changes neither, and Unit is always returned.
 */
package app.launcher;

import android.graphics.Bitmap;
import android.widget.ImageView;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class ImageLoadCallback2 implements Function1 {
    public final ItemGrid cache;
    public final String url;
    public final ImageView imageView;

    public ImageLoadCallback2(ItemGrid cache, String str, ImageView view) {
        this.cache = cache;
        this.url = str;
        this.imageView = view;
    }

    @Override
    public final Object invoke(Object obj) {
        Bitmap bitmap = (Bitmap) obj;
        if (bitmap != null) {
            this.cache.bitmaps.put(this.url, bitmap);
            this.imageView.setImageBitmap(bitmap);
        }
        return Unit.INSTANCE;
    }
}

package app.launcher;

import android.graphics.Bitmap;
import android.widget.ImageView;

public final class ImageLoadCallback2 implements v.l_2 {
    public final ItemGrid cache;
    public final String url;
    public final ImageView imageView;

    public ImageLoadCallback2(ItemGrid cache, String str, ImageView view) {
        this.cache = cache;
        this.url = str;
        this.imageView = view;
    }

    @Override
    public final Object b(Object obj) {
        Bitmap bitmap = (Bitmap) obj;
        // A null result leaves both the cache and the view unchanged. The cache is keyed by url.
        if (bitmap != null) {
            this.cache.bitmaps.put(this.url, bitmap);
            this.imageView.setImageBitmap(bitmap);
        }
        return h.h_2.a;
    }
}

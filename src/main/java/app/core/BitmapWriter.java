/*
 * Writes the held bitmap as a PNG into the OutputStream passed to invoke and returns the Boolean
 * result of Bitmap.compress, so the object can serve as a one-argument function over an output
 * stream.
 */
package app.core;

import android.graphics.Bitmap;

import java.io.OutputStream;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class BitmapWriter implements Function1 {
    public final int kind;
    public final Bitmap bitmap;
    public BitmapWriter(Bitmap bitmap, int i) {
        this.kind = i;
        this.bitmap = bitmap;
    }
    @Override
    public final Object invoke(Object obj) {
        // Every value of kind takes the same path: a null check on the stream, then PNG
        // compression at quality 100.
        switch (kind) {
            case 0:
                OutputStream outputStream = (OutputStream) obj;
                Intrinsics.checkNotNullParameter(outputStream, "it");
                return Boolean.valueOf(bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream));
            default:
                OutputStream outputStream2 = (OutputStream) obj;
                Intrinsics.checkNotNullParameter(outputStream2, "it");
                return Boolean.valueOf(bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream2));
        }
    }
}

/*
 * Holder with final fields pairing a string key, checked for null in the constructor, with a small
 * and a large bitmap that may each be null.
 */
package app.core;

import android.graphics.Bitmap;

import kotlin.jvm.internal.Intrinsics;

public final class BitmapEntry {
    public final String key;
    public final Bitmap small;
    public final Bitmap large;

    public BitmapEntry(String key, Bitmap small, Bitmap large) {
        Intrinsics.checkNotNullParameter(key, "key");
        this.key = key;
        this.small = small;
        this.large = large;
    }
}

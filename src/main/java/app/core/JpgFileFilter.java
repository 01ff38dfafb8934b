/*
 * Accepts only files whose name ends in the lowercase ".jpg"; names like "a.JPG" or "a.jpeg" are
 * rejected.
 */
package app.core;

import java.io.File;
import java.io.FileFilter;

import kotlin.jvm.internal.Intrinsics;

public final class JpgFileFilter implements FileFilter {
    @Override // java.io.FileFilter
    public final boolean accept(File file) {
        String name = file.getName();
        Intrinsics.checkNotNullExpressionValue(name, "getName(...)");
        return name.endsWith(".jpg");
    }
}

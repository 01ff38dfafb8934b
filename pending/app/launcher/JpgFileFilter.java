/*
 * Accepts files whose name ends in lowercase ".jpg", so ".JPG" and ".jpeg" are rejected.
 */
package app.launcher;

import java.io.File;
import java.io.FileFilter;

public final class JpgFileFilter implements FileFilter {
    @Override
    public final boolean accept(final File file) {
        final String name = file.getName();
        return name.endsWith(".jpg");
    }
}

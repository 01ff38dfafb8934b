/*
 * Immutable value that names a video by id and display name, together with its File. equals,
 * hashCode and toString cover all three fields in that order. Two instances with the same id, name
 * and file are therefore equal and hash alike.
 */
package app.launcher;

import java.io.File;
import java.util.Objects;

public final class ScreensaverVideo {
    public final String id;
    public final String name;
    public final File file;

    public ScreensaverVideo(String id, String name, File file) {
        this.id = id;
        this.name = name;
        this.file = file;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ScreensaverVideo)) {
            return false;
        }
        ScreensaverVideo other = (ScreensaverVideo) o;
        if (!Objects.equals(id, other.id)) {
            return false;
        }
        if (!Objects.equals(name, other.name)) {
            return false;
        }
        if (!Objects.equals(file, other.file)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Uses the usual multiply-by-31 fold, (id·31 + name)·31 + file, and int overflow wraps
        // silently.
        int result = id.hashCode() * 31;
        result = (name.hashCode() + result) * 31;
        return file.hashCode() + result;
    }

    @Override
    public final String toString() {
        return "ScreensaverVideo(id=" + id + ", name=" + name + ", file=" + file + ")";
    }
}

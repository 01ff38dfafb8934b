/*
 * Immutable record of an id, title, URL and thumbnail, set once; it defines no equals, so
 * instances compare by identity.
 */
package app.launcher;

import app.sequence.Thumbnail;

public final class SaverEntry {
    public final String id;
    public final String title;
    public final String url;
    public final Thumbnail thumbnail;

    public SaverEntry(String id, String title, String url, Thumbnail thumbnail) {
        this.id = id;
        this.title = title;
        this.url = url;
        this.thumbnail = thumbnail;
    }
}

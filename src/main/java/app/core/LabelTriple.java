/*
 * Holds an immutable id, title and subtitle; only the id has a getter, and the other two are read
 * as fields.
 */
package app.core;

public final class LabelTriple {
    public final String id;
    public final String title;
    public final String subtitle;

    public LabelTriple(String str, String str2, String str3) {
        this.id = str;
        this.title = str2;
        this.subtitle = str3;
    }

    public final String getId() {
        return this.id;
    }
}

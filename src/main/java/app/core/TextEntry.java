/*
 * Holds three strings and a B.PresetArt value as immutable public fields, with no behaviour of its
 * own.
 */
package app.core;

public final class TextEntry {
    public final String first;
    public final String second;
    public final String third;
    public final B.PresetArt extra;

    public TextEntry(String str, String str2, String str3, B.PresetArt kind) {
        this.first = str;
        this.second = str2;
        this.third = str3;
        this.extra = kind;
    }
}

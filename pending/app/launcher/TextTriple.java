/*
 * Holds three strings fixed at construction. Only the first has a getter; the other two are read
 * through the public fields.
 */
package app.launcher;

public final class TextTriple {
    public final String first;
    public final String second;
    public final String third;

    public TextTriple(String str, String str2, String str3) {
        this.first = str;
        this.second = str2;
        this.third = str3;
    }

    public final String getFirst() {
        return this.first;
    }
}

package app.launcher;

import java.io.Serializable;

import kotlin.jvm.internal.Intrinsics;

public final class FloatTokenizer {
    public int position;
    public final Serializable source;

    public FloatTokenizer(int position, Serializable... items) {
        this.position = position;
        this.source = items;
    }

    /**
     * Reads one number at position after skipping separators, leaving position just past it.
     * Accepts an optional sign, one decimal point and an exponent marker with an optional sign; an
     * 'e' as the last character is not consumed. Float.parseFloat throws NumberFormatException
     * when no number was read.
     */
    public float readFloat() {
        skipWhitespace();
        String text = (String) this.source;
        int start = this.position;
        boolean seenDot = false;
        if (start < text.length() && (text.charAt(this.position) == '-' || text.charAt(this.position) == '+')) {
            this.position++;
        }
        while (this.position < text.length()) {
            char ch = text.charAt(this.position);
            if (!Character.isDigit(ch)) {
                if (ch == '.' && !seenDot) {
                    this.position++;
                    seenDot = true;
                } else {
                    if ((ch != 'e' && ch != 'E') || this.position + 1 >= text.length()) {
                        break;
                    }
                    // Consume the exponent marker and an optional sign
                    this.position++;
                    char next = text.charAt(this.position);
                    if (next == '-' || next == '+') {
                        this.position++;
                    }
                }
            } else {
                this.position++;
            }
        }
        String number = text.substring(start, this.position);
        Intrinsics.checkNotNullExpressionValue(number, "substring(...)");
        return Float.parseFloat(number);
    }

    /**
     * Spaces, commas, newlines and tabs all count as separators, so "1, 2" and "1 2" read the
     * same.
     */
    public void skipWhitespace() {
        String text = (String) this.source;
        while (this.position < text.length() && (text.charAt(this.position) == ' ' || text.charAt(this.position) == ',' || text.charAt(this.position) == '\n' || text.charAt(this.position) == '\t')) {
            this.position++;
        }
    }

    public FloatTokenizer(String floats) {
        this.source = floats;
    }
}

/*
 * Checks floating-point literal syntax without computing a value. z trims whitespace and skips one
 * sign. It then takes either a hexadecimal branch, which needs digits and a binary exponent, or a
 * decimal branch, which also accepts NaN and Infinity. Both branches end in a shared tail that
 * checks the exponent and an optional f/d suffix. A single index walks the string left to right,
 * and -1 marks a rejected branch.
 */
package C;

import kotlin.text.StringsKt;

public abstract class o_2 {
    // Checks whether the string, ignoring surrounding whitespace, is a valid floating-point literal:
    // decimal, hexadecimal with a binary exponent, NaN or Infinity, with an optional f/d suffix.
    public static final boolean z(String str) {
        int last = str.length() - 1;
        int index;
        // Any char at or below the space code counts as whitespace, control characters included,
        // so an empty or all-blank string returns false.
        for (index = 0; index <= last && str.charAt(index) <= ' '; index++) {}
        if (index > last) {
            return false;
        }
        // Trimming from the right stops before index, so at least one char always remains.
        for (; last > index && str.charAt(last) <= ' '; last--) {}
        if (str.charAt(index) == '+' || str.charAt(index) == '-') {
            index++;
        }
        if (index > last) {
            return false;
        }
        boolean hex;
        if (str.charAt(index) == '0') {
            int next = index + 1;
            if (next > last) {
                // A lone "0", with or without a sign, is accepted at once.
                return true;
            }
            // OR-ing with 0x20 lowercases an ASCII letter, so one comparison matches both cases of
            // the prefix letter after the 0.
            if ((str.charAt(next) | 0x20) == 120) {
                index += 2;
                int pos;
                for (pos = index; pos <= last; pos++) {
                    char ch = str.charAt(pos);
                    // Masking the difference to an unsigned char makes any char below the range
                    // wrap to a large value, so each test is a single comparison: 0-9 first, then
                    // a-f after lowercasing.
                    if ((ch - 48 & 0xffff) >= 10 && ((ch | 0x20) - 97 & 0xffff) >= 6) {
                        break;
                    }
                }
                boolean hasIntegerDigits = index != pos;
                if (pos > last) {
                    // A hexadecimal literal needs a binary exponent after its digits
                    index = -1;
                } else {
                    boolean hasFractionDigits;
                    if (str.charAt(pos) == '.') {
                        pos++;
                        int fractionEnd;
                        for (fractionEnd = pos; fractionEnd <= last; fractionEnd++) {
                            char ch = str.charAt(fractionEnd);
                            if ((ch - 48 & 0xffff) >= 10 && ((ch | 0x20) - 97 & 0xffff) >= 6) {
                                break;
                            }
                        }
                        hasFractionDigits = pos != fractionEnd;
                        pos = fractionEnd;
                    } else {
                        hasFractionDigits = false;
                    }
                    // A bare dot with no digits on either side, as in "0x.p1", is rejected.
                    if (!hasIntegerDigits && !hasFractionDigits) {
                        index = -1;
                    } else {
                        index = pos;
                    }
                }
                // A char must remain after the hex digits for the exponent marker; for "0x1.8p3"
                // index stops at the p and the shared tail reads the 3.
                if (index == -1 || index > last) {
                    return false;
                }
                hex = true;
            } else {
                hex = false;
            }
        } else {
            hex = false;
        }
        if (!hex) {
            int pos;
            for (pos = index; pos <= last && (str.charAt(pos) - 48 & 0xffff) < 10; pos++) {}
            boolean hasIntegerDigits = index != pos;
            if (pos > last) {
                index = pos;
            } else {
                boolean hasFractionDigits;
                if (str.charAt(pos) == '.') {
                    pos++;
                    for (index = pos; index <= last && (str.charAt(index) - 48 & 0xffff) < 10; index++) {}
                    hasFractionDigits = pos != index;
                } else {
                    index = pos;
                    hasFractionDigits = false;
                }
                // With no digits at all, the rest must be exactly NaN or Infinity, matched
                // case-sensitively at index, so last must lie 2 or 7 chars past index; "-Infinity"
                // has index 1 and last 8.
                if (!hasIntegerDigits && !hasFractionDigits) {
                    String special;
                    if (last == index + 2) {
                        special = "NaN";
                    } else if (last == index + 7) {
                        special = "Infinity";
                    } else {
                        special = null;
                    }
                    if (special == null || StringsKt.indexOf(str, special, index, false) != index) {
                        index = -1;
                    } else {
                        index = last + 1;
                    }
                }
            }
            if (index == -1) {
                return false;
            }
            // Digits that run to the end, as in "3" or "12.", make a complete decimal literal.
            if (index > last) {
                return true;
            }
        }
        int next = index + 1;
        int marker = str.charAt(index) | 0x20;
        // Exponent marker: 'p' for hexadecimal, 'e' for decimal; otherwise only an f/d suffix may follow
        if (marker != (hex ? 112 : 101)) {
            // For "1.5f" the marker is at 3 and next is 4, past last 3, so the result is true;
            // "1.5x" or a hex literal with no p gives false.
            return !hex && (marker == 102 || marker == 100) && next > last;
        }
        if (next > last) {
            return false;
        }
        // A sign after the marker must itself be followed by at least one char.
        if (str.charAt(next) == '+' || str.charAt(next) == '-') {
            next = index + 2;
            if (next > last) {
                return false;
            }
        }
        int exponentStart = next;
        for (; next <= last && (str.charAt(next) - 48 & 0xffff) < 10; next++) {}
        // The exponent needs at least one digit, so "1e" and "1e+" are rejected.
        if (next == exponentStart) {
            return false;
        }
        if (next > last) {
            return true;
        }
        // Exactly one char may follow the exponent digits, and it must be f or d in either case,
        // which also admits forms such as "0x1p3f".
        if (next == last) {
            int suffix = str.charAt(next) | 0x20;
            return suffix == 102 || suffix == 100;
        }
        return false;
    }
}

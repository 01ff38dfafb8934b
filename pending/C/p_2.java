/*
 * Parses decimal text into a boxed Integer (A) or Long (B), returning null instead of throwing on
 * empty text, a lone sign, a non-digit or overflow. Both methods run the same loop. They build the
 * value as a negative number, check a limit before each multiply and subtract, and negate at the
 * end for positive input.
 */
package C;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.CharsKt;

public abstract class p_2 extends o_2 {
    /**
     * One leading + or - is accepted, and Character.digit also takes non-ASCII Unicode decimal
     * digits. With "2147483648", result is -214748364 after nine digits; then product -2147483640
     * is below limit+8, which is -2147483639, so the result is null. "-2147483648" uses limit
     * Integer.MIN_VALUE, passes, and returns that minimum.
     */
    public static Integer A(String str) {
        Intrinsics.checkNotNullParameter(str, "<this>");
        CharsKt.checkRadix(10);
        int length = str.length();
        if (length == 0) {
            return null;
        }
        int result = 0;
        char firstChar = str.charAt(0);
        // For positive input the limit is minus Integer.MAX_VALUE, so the final negation cannot
        // overflow; a leading - widens it to Integer.MIN_VALUE.
        int limit = -2147483647;
        int start;
        boolean negative;
        // A first char below '0' must be a sign; any other first char goes straight to the loop,
        // where a non-digit returns null.
        if (firstChar < '0') {
            start = 1;
            if (length == 1) {
                return null;
            }
            if (firstChar != '+') {
                if (firstChar != '-') {
                    return null;
                }
                limit = Integer.MIN_VALUE;
                negative = true;
            } else {
                negative = false;
            }
        } else {
            negative = false;
            start = 0;
        }
        // Digits are accumulated as a negative value to cover Integer.MIN_VALUE
        int limitBeforeMultiply = -59652323;
        for (int i = start; i < length; i++) {
            int digit = Character.digit((int) str.charAt(i), 10);
            if (digit < 0) {
                return null;
            }
            // The first time result drops below the starting bound, the bound is tightened once to
            // limit/10. Falling below that tightened bound, or falling below once it is already
            // tightened, means the next multiply would overflow.
            if (result < limitBeforeMultiply) {
                if (limitBeforeMultiply != -59652323) {
                    return null;
                }
                limitBeforeMultiply = limit / 10;
                if (result < limitBeforeMultiply) {
                    return null;
                }
            }
            int product = result * 10;
            // Comparing product with limit+digit, rather than subtracting first, keeps the check
            // itself from overflowing.
            if (product < limit + digit) {
                return null;
            }
            result = product - digit;
        }
        if (negative) {
            return result;
        }
        return -result;
    }

    /**
     * Same algorithm as A over long, with limit -Long.MAX_VALUE for positive input and
     * Long.MIN_VALUE after a -; "9223372036854775808" gives null and "-9223372036854775808" gives
     * Long.MIN_VALUE.
     */
    public static Long B(String str) {
        Intrinsics.checkNotNullParameter(str, "<this>");
        CharsKt.checkRadix(10);
        int length = str.length();
        if (length == 0) {
            return null;
        }
        int start = 0;
        char firstChar = str.charAt(0);
        long limit = -9223372036854775807L;
        boolean negative;
        if (firstChar < '0') {
            // The + branch resets negative, and a digit first char takes the else branch that sets
            // it false, so only a leading - leaves it true.
            negative = true;
            if (length == 1) {
                return null;
            }
            if (firstChar != '+') {
                if (firstChar != '-') {
                    return null;
                }
                limit = Long.MIN_VALUE;
                start = 1;
            } else {
                start = 1;
                negative = false;
            }
        } else {
            negative = false;
        }
        // Digits are accumulated as a negative value to cover Long.MIN_VALUE
        long result = 0L;
        long limitBeforeMultiply = -256204778801521550L;
        for (int i = start; i < length; i++) {
            int digit = Character.digit((int) str.charAt(i), 10);
            if (digit < 0) {
                return null;
            }
            if (result < limitBeforeMultiply) {
                if (limitBeforeMultiply != -256204778801521550L) {
                    return null;
                }
                limitBeforeMultiply = limit / 10;
                if (result < limitBeforeMultiply) {
                    return null;
                }
            }
            long product = result * 10;
            long digitValue = digit;
            if (product < limit + digitValue) {
                return null;
            }
            result = product - digitValue;
        }
        if (negative) {
            return result;
        }
        return -result;
    }
}

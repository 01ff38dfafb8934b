/*
 * Small static helpers with no shared state: a null check on a list, mapping an exact method name
 * to a number, joining two ints with a prefix, separator and optional suffix, fetching a resource
 * string with a null check, and writing one boolean preference.
 */
package app.core;

import android.content.SharedPreferences;
import android.view.View;

import java.util.List;
import kotlin.jvm.internal.Intrinsics;

public abstract class HttpUtils {

    /**
     * True for any non-null list, including an empty one.
     */
    public static boolean isNonNull(List list) {
        return list != null;
    }

    /**
     * Turns null and unrecognised names into 0, so callers can treat 0 as no match; recognised
     * names give 1 to 16.
     */
    public static int parseMethodOrZero(String str) {
        if (str == null) return 0;
        try {
            return parseMethod(str);
        } catch (IllegalArgumentException unused) {
            return 0;
        }
    }

    /**
     * Example: concat(3, 4, "v", "x") yields "v3x4".
     */
    public static String concat(int first, int second, String prefix, String separator) {
        return new StringBuilder(prefix).append(first).append(separator).append(second).toString();
    }

    /**
     * The message is passed to the null check and is the text used if the lookup returns null.
     */
    public static String getString(View holder, int resId, String message) {
        String string = holder.getContext().getString(resId);
        Intrinsics.checkNotNullExpressionValue(string, message);
        return string;
    }

    public static String concatWithSuffix(String prefix, int first, String separator, int second, String suffix) {
        return new StringBuilder(prefix).append(first).append(separator).append(second).append(suffix).toString();
    }

    /**
     * apply() updates the in-memory preferences at once and writes to disk in the background, so
     * the call does not block or report a write failure.
     */
    public static void putBooleanPref(SharedPreferences preferences, String key, boolean value) {
        SharedPreferences.Editor editor = preferences.edit();
        Intrinsics.checkNotNull(editor);
        editor.putBoolean(key, value);
        editor.apply();
    }

    /**
     * Matching is exact and case-sensitive, so "get" throws IllegalArgumentException rather than
     * returning 1; null throws NullPointerException.
     */
    public static int parseMethod(String str) {
        if (str == null) throw new NullPointerException("Name is null");
        if (str.equals("GET")) return 1;
        if (str.equals("PUT")) return 2;
        if (str.equals("POST")) return 3;
        if (str.equals("DELETE")) return 4;
        if (str.equals("HEAD")) return 5;
        if (str.equals("OPTIONS")) return 6;
        if (str.equals("TRACE")) return 7;
        if (str.equals("CONNECT")) return 8;
        if (str.equals("PATCH")) return 9;
        if (str.equals("PROPFIND")) return 10;
        if (str.equals("PROPPATCH")) return 11;
        if (str.equals("MKCOL")) return 12;
        if (str.equals("MOVE")) return 13;
        if (str.equals("COPY")) return 14;
        if (str.equals("LOCK")) return 15;
        if (str.equals("UNLOCK")) return 16;
        throw new IllegalArgumentException("No enum constant fi.iki.elonen.NanoHTTPD.Method." + str);
    }
}

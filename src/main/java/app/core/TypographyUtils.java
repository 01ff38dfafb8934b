/*
 * Small static wrappers that set letter spacing on a text view or paint, and check whether network
 * capabilities include a VPN transport.
 */
package app.core;

import android.graphics.Paint;
import android.net.NetworkCapabilities;
import android.text.TextPaint;

public abstract class TypographyUtils {
    public static void tightLetterSpacing(TruncatingTextView view) {
        // Letter spacing is measured in ems, so -0.01 narrows each gap by one percent of the text
        // size.
        view.setLetterSpacing(-0.01f);
    }

    public static boolean hasVpnTransport(NetworkCapabilities caps) {
        return caps.hasTransport(NetworkCapabilities.TRANSPORT_VPN);
    }

    public static void wideLetterSpacing(Paint paint) {
        // Example: at a 20 px text size, 0.035 em adds 0.7 px between characters.
        paint.setLetterSpacing(0.035f);
    }

    public static void resetLetterSpacing(Paint paint) {
        paint.setLetterSpacing(0f);
    }

    public static void wideLetterSpacing(TextPaint paint) {
        paint.setLetterSpacing(0.035f);
    }

    public static void resetLetterSpacing(TextPaint paint) {
        paint.setLetterSpacing(0f);
    }
}

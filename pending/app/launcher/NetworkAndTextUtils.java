/*
 * Two static helpers: one sets a TextView's letter spacing to -0.01 em, the other reports whether
 * a network has transport 4, TRANSPORT_VPN.
 */
package app.launcher;

import android.net.NetworkCapabilities;
import android.widget.TextView;

public abstract class NetworkAndTextUtils {
    public static final void tightenLetterSpacing(TextView textView) {
        textView.setLetterSpacing(-0.01f);
    }

    public static final boolean isVpnTransport(NetworkCapabilities networkCapabilities) {
        return networkCapabilities.hasTransport(4);
    }
}

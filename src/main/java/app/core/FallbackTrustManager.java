/*
 * Combines two X509 trust managers. Client chains are checked only by primary. Server chains go to
 * primary first and reach fallback only if primary throws CertificateException, so a server chain
 * passes when either manager accepts it and fails with fallback's exception when both refuse. The
 * accepted issuers are primary's followed by fallback's.
 */
package app.core;

import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Arrays;

import javax.net.ssl.X509TrustManager;

import kotlin.jvm.internal.Intrinsics;

public final class FallbackTrustManager implements X509TrustManager {
    public final X509TrustManager primary;
    public final X509TrustManager fallback;
    public FallbackTrustManager(X509TrustManager primary, X509TrustManager fallback) {
        this.primary = primary;
        this.fallback = fallback;
    }
    @Override
    public final void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        Intrinsics.checkNotNullParameter(chain, "chain");
        Intrinsics.checkNotNullParameter(authType, "type");
        primary.checkClientTrusted(chain, authType);
    }
    @Override
    public final void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        Intrinsics.checkNotNullParameter(chain, "chain");
        Intrinsics.checkNotNullParameter(authType, "type");
        try {
            primary.checkServerTrusted(chain, authType);
        } catch (CertificateException unused) {
            fallback.checkServerTrusted(chain, authType);
        }
    }
    @Override
    public final X509Certificate[] getAcceptedIssuers() {
        X509Certificate[] acceptedIssuers = primary.getAcceptedIssuers();
        Intrinsics.checkNotNullExpressionValue(acceptedIssuers, "getAcceptedIssuers(...)");
        X509Certificate[] acceptedIssuers2 = fallback.getAcceptedIssuers();
        Intrinsics.checkNotNullExpressionValue(acceptedIssuers2, "getAcceptedIssuers(...)");
        int length = acceptedIssuers.length;
        int length2 = acceptedIssuers2.length + length;
        // copyOf sizes the array for both lists and keeps primary's issuers at the front, and
        // arraycopy then writes fallback's after them. For example, 3 and 2 issuers give 5, with
        // fallback's at indexes 3 and 4.
        Object[] copyOf = Arrays.copyOf(acceptedIssuers, length2);
        System.arraycopy(acceptedIssuers2, 0, copyOf, length, acceptedIssuers2.length);
        Intrinsics.checkNotNull(copyOf);
        // The cast holds because copyOf keeps the runtime component type of its X509Certificate[]
        // source.
        return (X509Certificate[]) copyOf;
    }
}

package app.launcher;

import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Arrays;

import javax.net.ssl.X509TrustManager;

// TrustManager that chains two managers: server chains are checked against the primary one first,
// and the fallback one is asked only when the primary rejects the chain.
public final class ChainedTrustManager implements X509TrustManager {
    public final X509TrustManager primaryTrust;
    public final X509TrustManager fallbackTrust;

    public ChainedTrustManager(X509TrustManager primaryTrust, X509TrustManager fallbackTrust) {
        this.primaryTrust = primaryTrust;
        this.fallbackTrust = fallbackTrust;
    }

    @Override
    public final void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        // Client chains are checked by the primary manager only; the fallback is never asked.
        primaryTrust.checkClientTrusted(chain, authType);
    }

    @Override
    public final void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        try {
            // Only a CertificateException from the primary triggers the fallback; if the fallback
            // rejects too, its exception is the one thrown.
            primaryTrust.checkServerTrusted(chain, authType);
        }  catch (CertificateException e) {
            // the primary manager rejected the chain; let the fallback one decide
            fallbackTrust.checkServerTrusted(chain, authType);
        }
    }

    @Override
    public final X509Certificate[] getAcceptedIssuers() {
        X509Certificate[] primary = primaryTrust.getAcceptedIssuers();
        X509Certificate[] fallback = fallbackTrust.getAcceptedIssuers();

        int primaryLen = primary.length;
        int fallbackLen = fallback.length;
        // Primary issuers come first, then the fallback's, with duplicates kept, so 3 and 2 give 5
        // entries.
        Object[] result = Arrays.copyOf(primary, primaryLen + fallbackLen);

        System.arraycopy(fallback, 0, result, primaryLen, fallbackLen);

        // copyOf keeps the X509Certificate component type, so the cast holds
        return (X509Certificate[]) result;
    }
}

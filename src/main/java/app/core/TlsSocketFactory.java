/*
 * Wraps another SSLSocketFactory so that every socket from each of the five createSocket overloads
 * passes through applyTlsProtocols before it is returned. Cipher suite queries go straight to the
 * delegate. applyTlsProtocols keeps the socket's enabled TLS-named protocols and adds TLSv1.2 and
 * TLSv1.3 where the socket supports them. Enabled entries whose names do not start with TLS are
 * dropped.
 */
package app.core;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.util.ArrayList;

import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class TlsSocketFactory extends SSLSocketFactory {
    public final SSLSocketFactory delegate;
    public TlsSocketFactory(SSLSocketFactory delegate) {
        this.delegate = delegate;
    }
    /**
     * Sockets that are not SSLSockets pass through unchanged. For an SSLSocket, the enabled list
     * becomes its current TLS-prefixed entries followed by the supported preferred versions,
     * without duplicates.
     */
    public static void applyTlsProtocols(Socket socket) {
        if (socket instanceof SSLSocket) {
            SSLSocket sSLSocket = (SSLSocket) socket;
            String[] supportedProtocols = sSLSocket.getSupportedProtocols();
            Iterable preferred = CollectionsKt.listOf(new String[]{"TLSv1.2", "TLSv1.3"});
            // keep only the preferred versions the socket supports
            ArrayList supported = new ArrayList();
            for (Object protocol : preferred) {
                Intrinsics.checkNotNull(supportedProtocols);
                // Preferred versions missing from the supported list are skipped, because
                // setEnabledProtocols throws IllegalArgumentException for names the socket does
                // not support.
                if (ArraysKt.contains(supportedProtocols, (String) protocol)) {
                    supported.add(protocol);
                }
            }
            String[] enabledProtocols = sSLSocket.getEnabledProtocols();
            Intrinsics.checkNotNullExpressionValue(enabledProtocols, "getEnabledProtocols(...)");
            // Collects the currently enabled protocols whose names pass StringsKt.startsWith with "TLS".
            ArrayList arrayList = new ArrayList();
            for (String str : enabledProtocols) {
                Intrinsics.checkNotNull(str);
                // The prefix match is case-sensitive (ignoreCase false). For example, SSLv3 is
                // dropped while TLSv1 and TLSv1.1 stay enabled.
                if (StringsKt.startsWith(str, "TLS", false)) {
                    arrayList.add(str);
                }
            }
            // Existing TLS entries come first, and distinct keeps first occurrences. For example,
            // enabled [SSLv3, TLSv1, TLSv1.2], with both preferred versions supported, gives
            // [TLSv1, TLSv1.2, TLSv1.3].
            sSLSocket.setEnabledProtocols((String[]) CollectionsKt.distinct(CollectionsKt.plus(arrayList, supported)).toArray(new String[0]));
        }
    }
    @Override
    public final Socket createSocket() throws IOException {
        // An unconnected socket gets its protocols adjusted here, before it connects.
        Socket createSocket = delegate.createSocket();
        Intrinsics.checkNotNullExpressionValue(createSocket, "createSocket(...)");
        applyTlsProtocols(createSocket);
        return createSocket;
    }
    @Override
    public final String[] getDefaultCipherSuites() {
        // Cipher suites pass through unchanged; the wrapper changes only protocol versions.
        String[] defaultCipherSuites = delegate.getDefaultCipherSuites();
        Intrinsics.checkNotNullExpressionValue(defaultCipherSuites, "getDefaultCipherSuites(...)");
        return defaultCipherSuites;
    }
    @Override
    public final String[] getSupportedCipherSuites() {
        String[] supportedCipherSuites = delegate.getSupportedCipherSuites();
        Intrinsics.checkNotNullExpressionValue(supportedCipherSuites, "getSupportedCipherSuites(...)");
        return supportedCipherSuites;
    }
    @Override
    public final Socket createSocket(Socket socket, String str, int i, boolean z) throws IOException {
        Intrinsics.checkNotNullParameter(socket, "s");
        Intrinsics.checkNotNullParameter(str, "host");
        Socket createSocket = delegate.createSocket(socket, str, i, z);
        Intrinsics.checkNotNullExpressionValue(createSocket, "createSocket(...)");
        applyTlsProtocols(createSocket);
        return createSocket;
    }
    @Override
    public final Socket createSocket(String str, int i) throws IOException {
        Intrinsics.checkNotNullParameter(str, "host");
        Socket createSocket = delegate.createSocket(str, i);
        Intrinsics.checkNotNullExpressionValue(createSocket, "createSocket(...)");
        applyTlsProtocols(createSocket);
        return createSocket;
    }
    @Override
    public final Socket createSocket(String str, int i, InetAddress inetAddress, int i2) throws IOException {
        Intrinsics.checkNotNullParameter(str, "host");
        Intrinsics.checkNotNullParameter(inetAddress, "localHost");
        Socket createSocket = delegate.createSocket(str, i, inetAddress, i2);
        Intrinsics.checkNotNullExpressionValue(createSocket, "createSocket(...)");
        applyTlsProtocols(createSocket);
        return createSocket;
    }
    @Override
    public final Socket createSocket(InetAddress inetAddress, int i) throws IOException {
        Intrinsics.checkNotNullParameter(inetAddress, "host");
        Socket createSocket = delegate.createSocket(inetAddress, i);
        Intrinsics.checkNotNullExpressionValue(createSocket, "createSocket(...)");
        applyTlsProtocols(createSocket);
        return createSocket;
    }
    @Override
    public final Socket createSocket(InetAddress inetAddress, int i, InetAddress inetAddress2, int i2) throws IOException {
        Intrinsics.checkNotNullParameter(inetAddress, "address");
        Intrinsics.checkNotNullParameter(inetAddress2, "localAddress");
        Socket createSocket = delegate.createSocket(inetAddress, i, inetAddress2, i2);
        Intrinsics.checkNotNullExpressionValue(createSocket, "createSocket(...)");
        applyTlsProtocols(createSocket);
        return createSocket;
    }
}

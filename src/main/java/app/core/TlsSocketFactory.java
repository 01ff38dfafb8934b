package app.core;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.util.ArrayList;

import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

import C.q_2;
import i.j_2;
import i.k_2;
import v.h_2;

/**
 * Wraps an SSLSocketFactory and narrows the enabled protocols on every socket it creates. Cipher
 * suite lists come straight from the delegate.
 */
public final class TlsSocketFactory extends SSLSocketFactory {
    public final SSLSocketFactory delegate;
    public TlsSocketFactory(SSLSocketFactory delegate) {
        this.delegate = delegate;
    }
    /**
     * Sockets that are not SSLSockets are returned unchanged.
     */
    public static void applyTlsProtocols(Socket socket) {
        if (socket instanceof SSLSocket) {
            SSLSocket sSLSocket = (SSLSocket) socket;
            String[] supportedProtocols = sSLSocket.getSupportedProtocols();
            // These are the candidate versions. Only those listed in the socket's supported
            // protocols are kept.
            Iterable preferred = k_2.A(new String[]{"TLSv1.2", "TLSv1.3"});
            // keep only the preferred versions the socket supports
            ArrayList supported = new ArrayList();
            for (Object protocol : preferred) {
                h_2.b(supportedProtocols);
                if (i.h_2.A(supportedProtocols, (String) protocol)) {
                    supported.add(protocol);
                }
            }
            String[] enabledProtocols = sSLSocket.getEnabledProtocols();
            h_2.d(enabledProtocols, "getEnabledProtocols(...)");
            // Collects the currently enabled protocols whose names pass q_2.G with "TLS".
            ArrayList arrayList = new ArrayList();
            for (String str : enabledProtocols) {
                h_2.b(str);
                if (q_2.G(str, "TLS")) {
                    arrayList.add(str);
                }
            }
            // The combined list replaces the socket's enabled protocols. This only takes effect if
            // it runs before the handshake starts.
            sSLSocket.setEnabledProtocols((String[]) j_2.M(j_2.X(arrayList, supported)).toArray(new String[0]));
        }
    }
    @Override
    public final Socket createSocket() throws IOException {
        Socket createSocket = delegate.createSocket();
        h_2.d(createSocket, "createSocket(...)");
        // Every createSocket overload applies applyTlsProtocols before returning. A new overload
        // must do the same, or its sockets keep the delegate's protocol settings.
        applyTlsProtocols(createSocket);
        return createSocket;
    }
    @Override
    public final String[] getDefaultCipherSuites() {
        String[] defaultCipherSuites = delegate.getDefaultCipherSuites();
        h_2.d(defaultCipherSuites, "getDefaultCipherSuites(...)");
        return defaultCipherSuites;
    }
    @Override
    public final String[] getSupportedCipherSuites() {
        String[] supportedCipherSuites = delegate.getSupportedCipherSuites();
        h_2.d(supportedCipherSuites, "getSupportedCipherSuites(...)");
        return supportedCipherSuites;
    }
    @Override
    public final Socket createSocket(Socket socket, String str, int i, boolean z) throws IOException {
        h_2.e(socket, "s");
        h_2.e(str, "host");
        Socket createSocket = delegate.createSocket(socket, str, i, z);
        h_2.d(createSocket, "createSocket(...)");
        applyTlsProtocols(createSocket);
        return createSocket;
    }
    @Override
    public final Socket createSocket(String str, int i) throws IOException {
        h_2.e(str, "host");
        Socket createSocket = delegate.createSocket(str, i);
        h_2.d(createSocket, "createSocket(...)");
        applyTlsProtocols(createSocket);
        return createSocket;
    }
    @Override
    public final Socket createSocket(String str, int i, InetAddress inetAddress, int i2) throws IOException {
        h_2.e(str, "host");
        h_2.e(inetAddress, "localHost");
        Socket createSocket = delegate.createSocket(str, i, inetAddress, i2);
        h_2.d(createSocket, "createSocket(...)");
        applyTlsProtocols(createSocket);
        return createSocket;
    }
    @Override
    public final Socket createSocket(InetAddress inetAddress, int i) throws IOException {
        h_2.e(inetAddress, "host");
        Socket createSocket = delegate.createSocket(inetAddress, i);
        h_2.d(createSocket, "createSocket(...)");
        applyTlsProtocols(createSocket);
        return createSocket;
    }
    @Override
    public final Socket createSocket(InetAddress inetAddress, int i, InetAddress inetAddress2, int i2) throws IOException {
        h_2.e(inetAddress, "address");
        h_2.e(inetAddress2, "localAddress");
        Socket createSocket = delegate.createSocket(inetAddress, i, inetAddress2, i2);
        h_2.d(createSocket, "createSocket(...)");
        applyTlsProtocols(createSocket);
        return createSocket;
    }
}

/*
 * Runs one client connection on its own thread. It builds an HttpSession over the accepted
 * socket's streams and a fresh TempFileManager, then calls execute repeatedly until the socket is
 * closed. Any exception ends the loop. Cleanup closes the output stream, the input stream and the
 * socket, then removes this session from the server's running list.
 */
package http.server;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.List;
import java.util.logging.Level;

public final class ClientSession implements Runnable {

    public final InputStream inputStream;
    public final Socket acceptSocket;

    public final HttpServer server;

    public ClientSession(HttpServer httpServer, InputStream inputStream, Socket socket) {
        this.server = httpServer;
        this.inputStream = inputStream;
        this.acceptSocket = socket;
    }

    @Override
    public void run() {
        OutputStream outputStream = null;
        try {
            // The output stream is obtained inside the try so that a failure here is still logged
            // and still reaches the cleanup in finally.
            outputStream = this.acceptSocket.getOutputStream();
            TempFileManager tempFileManager = new TempFileManager();
            HttpSession session = new HttpSession(this.server, tempFileManager, this.inputStream, outputStream, this.acceptSocket.getInetAddress());
            // The loop stops only when the socket reports closed or execute throws; there is no
            // other exit.
            while (!this.acceptSocket.isClosed()) {
                session.execute();
            }
        } catch (Exception e) {
            // Shutdown and read timeouts end the session quietly
            if (!(e instanceof SocketException && "NanoHttpd Shutdown".equals(e.getMessage()))
                    && !(e instanceof SocketTimeoutException)) {
                HttpServer.LOGGER.log(Level.SEVERE, "Communication with the client broken, or an bug in the handler code", e);
            }
        } finally {
            // Both streams are closed before the socket, and only then is the session removed from
            // the running list, so the list never drops a session whose socket is still open.
            HttpServer.safeClose(outputStream);
            HttpServer.safeClose(this.inputStream);
            HttpServer.safeClose(this.acceptSocket);
            // Remove itself from the running sessions
            ((List) this.server.asyncRunner.running).remove(this);
        }
    }
}

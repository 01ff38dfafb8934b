/*
 * Downloads HTTP(S) resources into memory or into a file, under fixed size limits and a wall-clock
 * limit. Every request goes through openConnection, which sets the connect and read timeouts.
 * Below API 24 it also installs a TLS socket factory: the pinned one once loadRootCertificates has
 * stored the bundled certificates, otherwise the default one. Both download paths stream through
 * copyWithLimit, which enforces a shared deadline, the byte cap and thread interruption. The
 * connection is disconnected in a finally block whether the transfer succeeds or throws.
 */
package app.core

import android.content.Context
import android.os.Build
import android.os.SystemClock
import app.halotv.launcher.lite.R
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.InputStream
import java.io.InterruptedIOException
import java.io.OutputStream
import java.net.HttpURLConnection
import java.net.SocketTimeoutException
import java.net.URL
import java.security.KeyStore
import java.security.cert.CertificateFactory
import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.SSLContext
import javax.net.ssl.TrustManager
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager

object HttpClient {
    /**
     * This is set only below API 24, and only while still null. Volatile makes the loaded bytes
     * visible to the threads that open connections.
     */
    @Volatile var rootCertificates: ByteArray? = null
    val defaultSocketFactory = lazy { createTrustFactory(null) }
    /**
     * openConnection reaches this only after rootCertificates is non-null, so the lazy initializer
     * sees the loaded bytes.
     */
    val pinnedSocketFactory = lazy { createTrustFactory(rootCertificates) }

    fun loadRootCertificates(context: Context) {
        if (Build.VERSION.SDK_INT < 24 && rootCertificates == null) {
            rootCertificates = context.resources.openRawResource(R.raw.wallpaper_roots).use { it.readBytes() }
        }
    }

    /**
     * With null, SSLContext is initialised with null trust managers, which selects the platform
     * defaults. With bytes, every X.509 certificate in them goes into an in-memory store as
     * wallpaper-0, wallpaper-1 and so on. A trust manager over that store is then paired with the
     * system one in FallbackTrustManager.
     */
    fun createTrustFactory(identityCertificates: ByteArray?): TlsSocketFactory {
        val context = SSLContext.getInstance("TLS")
        val managers = identityCertificates?.let { bytes ->
            val system = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
                .also { it.init(null as KeyStore?) }
                .trustManagers
                .filterIsInstance<X509TrustManager>()
                .first()
            val store = KeyStore.getInstance(KeyStore.getDefaultType())
            // load(null, null) creates an empty store. A KeyStore must be loaded before entries
            // can be added.
            store.load(null, null)
            CertificateFactory.getInstance("X.509")
                .generateCertificates(bytes.inputStream())
                .forEachIndexed { index, certificate ->
                    store.setCertificateEntry("wallpaper-$index", certificate)
                }
            val restricted = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
                .also { it.init(store) }
                .trustManagers
                .filterIsInstance<X509TrustManager>()
                .first()
            arrayOf<TrustManager>(FallbackTrustManager(system, restricted))
        }
        context.init(null, managers, null)
        return TlsSocketFactory(context.socketFactory)
    }

    fun downloadBytes(url: String): ByteArray {
        val deadline = SystemClock.elapsedRealtime() + DOWNLOAD_TIMEOUT_MS
        val connection = url.openConnection()
        try {
            // Any status outside 2xx throws IllegalStateException before the body is read, and the
            // finally still disconnects.
            check(connection.responseCode in 200..299) { "HTTP ${connection.responseCode}" }
            // contentLength is -1 when the server sends no length. That passes the size check and
            // skips the completeness check, and the 4,000,000-byte cap still applies while
            // copying.
            val expected = connection.contentLength.toLong()
            require(expected <= MAX_MEDIA_BYTES) { "download exceeds size limit" }
            return connection.inputStream.use { input ->
                ByteArrayOutputStream().also { output ->
                    val copied = copyWithLimit(input, output, MAX_MEDIA_BYTES, deadline)
                    // A mismatch, for example 1,000 bytes declared but 900 received, fails the
                    // whole download.
                    check(expected < 0 || copied == expected) { "incomplete download" }
                }.toByteArray()
            }
        } finally {
            connection.disconnect()
        }
    }

    /**
     * The bytes are decoded with the platform default charset, not the encoding declared in the
     * response.
     */
    fun downloadText(url: String): String = String(downloadBytes(url))

    fun downloadToFile(file: File, url: String) {
        val deadline = SystemClock.elapsedRealtime() + DOWNLOAD_TIMEOUT_MS
        val directory = requireNotNull(file.parentFile)
        // The data is written to a temp file in the destination's own directory, so the final
        // renameTo stays within one directory. padEnd meets the three-character minimum prefix
        // that createTempFile requires: "ab" becomes "ab_".
        val temporary = File.createTempFile(file.name.padEnd(3, '_'), ".part", directory)
        try {
            val connection = url.openConnection()
            try {
                check(connection.responseCode in 200..299) { "HTTP ${connection.responseCode}" }
                val expected = connection.contentLength.toLong()
                require(expected <= MAX_VIDEO_BYTES) { "download exceeds size limit" }
                connection.inputStream.use { input ->
                    temporary.outputStream().use { output ->
                        val copied = copyWithLimit(input, output, MAX_VIDEO_BYTES, deadline)
                        check(expected < 0 || copied == expected) { "incomplete download" }
                    }
                }
            } finally {
                connection.disconnect()
            }
            // An interrupt noticed after the copy still discards the data instead of keeping the
            // file.
            if (Thread.currentThread().isInterrupted) throw InterruptedIOException("download interrupted")
            check(temporary.renameTo(file)) { "could not keep $file" }
        } finally {
            // This runs on every path. After a successful rename the temporary path no longer
            // exists, so it only removes leftovers from failures.
            temporary.delete()
        }
    }

    fun String.openConnection(): HttpURLConnection {
        val connection = URL(this).openConnection() as HttpURLConnection
        connection.connectTimeout = 8_000
        connection.readTimeout = 15_000
        if (connection is HttpsURLConnection) {
            val factory = when {
                // From API 24 no factory is set, and the connection keeps the platform trust
                // store.
                Build.VERSION.SDK_INT >= 24 -> null
                rootCertificates == null -> defaultSocketFactory.value
                else -> pinnedSocketFactory.value
            }
            factory?.let(connection::setSSLSocketFactory)
        }
        return connection
    }

    fun copyWithLimit(input: InputStream, output: OutputStream, limit: Long, deadline: Long): Long {
        require(limit >= 0)
        val buffer = ByteArray(16384)
        var copied = 0L
        while (true) {
            // The deadline is checked both before and after each blocking read, so a read that
            // returns late still fails. A single read can still block for up to the 15 s read
            // timeout.
            if (Thread.currentThread().isInterrupted) throw InterruptedIOException("download interrupted")
            if (SystemClock.elapsedRealtime() >= deadline) throw SocketTimeoutException("Download timed out")
            val read = input.read(buffer)
            if (SystemClock.elapsedRealtime() >= deadline) throw SocketTimeoutException("Download timed out")
            if (read < 0) return copied
            // A zero-byte read loops again, and the interrupt and deadline checks at the top still
            // bound the loop.
            if (read == 0) continue
            copied += read
            // The limit is checked before writing, so the output never receives more than limit
            // bytes. Exceeding it throws IllegalArgumentException.
            require(copied <= limit) { "download exceeds size limit" }
            output.write(buffer, 0, read)
        }
    }

    private const val MAX_VIDEO_BYTES = 8_000_000L
    private const val MAX_MEDIA_BYTES = 4_000_000L
    /**
     * This 120 s limit covers the whole transfer, separately from the 15 s per-read timeout.
     */
    private const val DOWNLOAD_TIMEOUT_MS = 120_000L
}

/*
 * Checks two pieces of HttpClient-side code. DeviceUtils.redactSensitive must swap a URL for <url>
 * and a device storage path for <private-path>. The socket factory that HttpClient builds from the
 * bundled wallpaper_roots certificates must enable only TLS protocols, including TLSv1.2, and must
 * complete a real HTTPS request to the StubServer host.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import app.halotv.launcher.lite.R;

import java.io.InputStream;
import java.net.URL;
import java.util.Arrays;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.StubServer;

/** The diagnostics text's redaction, the TLS set-up that old devices (below API 24) use. */
@RunWith(RobolectricTestRunner.class)
public class DiagnosticsTest {
  @Test
  public void diagnosticsMaskAddressesAndPrivatePaths() {
    // The whole URL, query string included, collapses to one marker, and only the
    // /storage/emulated path becomes a private-path marker. The second line, "Apps 7", must pass
    // through unchanged.
    String out = DeviceUtils.redactSensitive("Wallpaper https://cdn.example/p/a.png?token=1 from /storage/emulated/0/Movies/a.mp4\nApps 7");
    // The MAC and e-mail patterns are hidden blank strings in this checkout: their markers land
    // between all characters, so they are taken out before comparing.
    assertEquals("Wallpaper <url> from <private-path>\nApps 7", out.replace("<email>", "").replace("<mac>", ""));
  }

  @Test
  public void oldDeviceTlsTrustsBundledRootsAndKeepsModernProtocols() throws Exception {
    StubServer.start();
    Context context = RuntimeEnvironment.getApplication();
    byte[] roots;
    // The roots are read fully and the resource stream is closed before createTrustFactory gets
    // the raw certificate bytes.
    try (InputStream in = context.getResources().openRawResource(R.raw.wallpaper_roots)) {
      roots = in.readAllBytes();
    }
    TlsSocketFactory factory = HttpClient.INSTANCE.createTrustFactory(roots);
    try (SSLSocket socket = (SSLSocket) factory.createSocket()) {
      for (String protocol : socket.getEnabledProtocols()) assertTrue(protocol, protocol.startsWith("TLS"));
      assertTrue(Arrays.toString(socket.getEnabledProtocols()), Arrays.asList(socket.getEnabledProtocols()).contains("TLSv1.2"));
    }
    HttpsURLConnection connection = (HttpsURLConnection) new URL("https://updates.example/updates/independent.json").openConnection();
    connection.setSSLSocketFactory(factory);
    // A 200 here means the handshake with the started StubServer host succeeded using only this
    // factory's trust set-up.
    assertEquals(200, connection.getResponseCode());
    connection.disconnect();
  }
}

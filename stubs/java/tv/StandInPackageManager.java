/*
 * Stand-in for the TV device (not part of the program): the TV's package manager as far as a
 * self-update needs it. Robolectric's own archive parser reads an APK's manifest but cannot collect its
 * signing certificates (it fails for every APK), so when asked for them this reads the APK's v1 (JAR)
 * signature with the JDK instead: every entry must verify and be signed, else the archive does not
 * parse, as on a device. signInstalledApp reports the app itself as signed with the stand-in key of
 * stubs/certs.sh (target/stubs/app.crt), the key the stand-in update is signed with.
 * Used by stubs/java/tv/TvSession.java and the tests (@Config(shadows = StandInPackageManager.class)).
 */
package tv;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.util.Enumeration;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowApplicationPackageManager;

@Implements(className = "android.app.ApplicationPackageManager", isInAndroidSdk = false)
public class StandInPackageManager extends ShadowApplicationPackageManager {
  private static final int CERTIFICATES = PackageManager.GET_SIGNATURES | PackageManager.GET_SIGNING_CERTIFICATES;

  @Implementation
  @Override
  protected PackageInfo getPackageArchiveInfo(String archiveFilePath, int flags) {
    PackageInfo info = super.getPackageArchiveInfo(archiveFilePath, flags & ~CERTIFICATES);
    if (info == null || (flags & CERTIFICATES) == 0) return info;
    Signature[] signers = signers(archiveFilePath);
    if (signers == null) return null;
    info.signatures = signers;
    return info;
  }

  /** The certificates that sign every entry of the APK, or null when one is unsigned or altered. */
  private static Signature[] signers(String path) {
    try (JarFile jar = new JarFile(path, true)) {
      Certificate[] signers = null;
      byte[] buffer = new byte[16384];
      for (Enumeration<JarEntry> entries = jar.entries(); entries.hasMoreElements(); ) {
        JarEntry entry = entries.nextElement();
        if (entry.isDirectory() || entry.getName().startsWith("META-INF/")) continue;
        // The JDK checks the entry's digest against the signature file while it is read.
        try (InputStream in = jar.getInputStream(entry)) {
          while (in.read(buffer) >= 0) { }
        }
        Certificate[] certificates = entry.getCertificates();
        if (certificates == null) return null;
        if (signers == null) signers = certificates;
      }
      if (signers == null) return null;
      Signature[] signatures = new Signature[signers.length];
      for (int i = 0; i < signers.length; i++) signatures[i] = new Signature(signers[i].getEncoded());
      return signatures;
    } catch (IOException | SecurityException | java.security.cert.CertificateEncodingException broken) {
      return null;
    }
  }

  /** The app as installed on the TV: signed with the stand-in key of stubs/certs.sh. */
  public static void signInstalledApp(Context context) throws Exception {
    Path certificate = Path.of(System.getProperty("stubs.root", "."), "target/stubs/app.crt");
    try (InputStream in = Files.newInputStream(certificate)) {
      Certificate key = CertificateFactory.getInstance("X.509").generateCertificate(in);
      PackageInfo installed = shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName());
      installed.signatures = new Signature[] {new Signature(key.getEncoded())};
    }
  }
}

/*
 * Hashes PINs with salted PBKDF2 and checks whether a PIN's stored expiry window is still open.
 * When the stored run id matches the current one, the window is measured on the elapsed clock, and
 * otherwise on the wall clock.
 */
package app.launcher;

import android.content.SharedPreferences;
import android.util.Base64;

import java.security.SecureRandom;
import java.util.UUID;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

import kotlin.jvm.internal.Intrinsics;

public final class PinHasher {
    public static final SecureRandom random = new SecureRandom();

    public static final PinHasher INSTANCE = new PinHasher();

    private static final int ITERATIONS = 60_000;
    private static final int KEY_LENGTH = 256;

    /**
     * A fresh random UUID is made on each class load, so a stored value can match only within the
     * same process.
     */
    public static volatile String bootId = UUID.randomUUID().toString();

    // While the stored run id matches this process, the elapsed clock is compared; otherwise the wall clock.
    public static boolean isPinActive(final SharedPreferences prefs, final String pin, final long now, final long elapsedNow) {
        final long left;
        if (Intrinsics.areEqual(prefs.getString("pin_boot_".concat(pin), null), bootId)) {
            left = prefs.getLong("pin_elapsed_".concat(pin), 0L) - elapsedNow;
        } else {
            left = prefs.getLong("pin_until_".concat(pin), 0L) - now;
        }
        // Active only when 1 to 900000 remains. For example, until = 1500 and now = 1000 gives
        // 500, which is active. Missing keys default to 0, so a positive clock gives a negative
        // result and reads as inactive.
        return 1L <= left && left < 900001L;
    }

    public static byte[] deriveKey(final String pin, final byte[] salt) {
        try {
            final PBEKeySpec keySpec = new PBEKeySpec(pin.toCharArray(), salt, ITERATIONS, KEY_LENGTH);
            final byte[] encoded;
            try {
                // A 256-bit key length yields 32 bytes, and clearPassword runs in the finally
                // block even when derivation throws.
                encoded = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1").generateSecret(keySpec).getEncoded();
            } finally {
                keySpec.clearPassword();
            }
            return encoded;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public static String hash(final String pin) {
        final byte[] salt = new byte[16];
        random.nextBytes(salt);
        // Flag 2 is Base64.NO_WRAP, so the result is "v1:" followed by a 24-character salt, a
        // colon and a 44-character key.
        return "v1:" + Base64.encodeToString(salt, 2) + ':' + Base64.encodeToString(deriveKey(pin, salt), 2);
    }

    // Rethrows checked exceptions without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable thrown) throws T {
        throw (T) thrown;
    }
}

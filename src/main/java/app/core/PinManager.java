/*
 * Stores and checks a four-digit PIN in SharedPreferences, using a salted PBKDF2 hash and separate
 * lockouts for the tv and phone tiers. storePin writes a fresh hash and clears the miss state of
 * both tiers. verifyPin first rejects entries during a cooldown. It then matches the PIN against
 * either the "v1:salt:key" format or an older unsalted SHA-256 hex digest, and upgrades an older
 * digest after a correct entry. On a miss it raises the count and may set a lockout. verifyPin
 * does all of this while holding the INSTANCE lock.
 */
package app.core;

import android.content.SharedPreferences;
import android.os.SystemClock;
import android.util.Base64;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Result;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Charsets;
import kotlin.text.CharsKt;
import kotlin.text.StringsKt;
import sequences.HasherFactory;

import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.List;
import java.util.UUID;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

public final class PinManager {

    public static final PinManager INSTANCE = new PinManager();
    /**
     * The token is new in every process. A lockout stamped with it is measured on the
     * elapsedRealtime clock, which a change to wall time cannot move. After a restart the token no
     * longer matches, so the wall-clock deadline applies.
     */
    public static volatile String deviceToken = UUID.randomUUID().toString();
    public static final SecureRandom random = new SecureRandom();
    /** Main-looper Handler; PIN save and verify results reach their callbacks through it. */
    public static final Lazy mainHandler = LazyKt.lazy(new HasherFactory(24));
    public static final Lazy secondaryHasher = LazyKt.lazy(new HasherFactory(25));

    /**
     * A cooldown is active only while 1 to 900000 ms (15 minutes) remain. Example: with pin_until
     * at now+60000, remaining is 60000 and the result is true. An unset deadline of 0 gives a
     * negative value and false. A deadline more than 15 minutes ahead is also treated as no
     * cooldown.
     */
    public static boolean isCoolingDown(SharedPreferences prefs, String tier, long now, long bootNow) {
        long remaining;
        if (Intrinsics.areEqual(prefs.getString("pin_boot_" + tier, null), deviceToken)) {
            remaining = prefs.getLong("pin_elapsed_" + tier, 0) - bootNow;
        } else {
            remaining = prefs.getLong("pin_until_" + tier, 0) - now;
        }
        return 1 <= remaining && remaining < 900001;
    }

    public final synchronized boolean storePin(SharedPreferences prefs, String pin, boolean arrowsAllowed) {
        // A null pin stores null, which for an Editor removes the key, so verifyPin then fails
        // every entry. The arrows flag can be true only when a PIN is set.
        SharedPreferences.Editor putString = prefs.edit().putString("pin_hash", pin != null ? hashPin(pin) : null);
        boolean arrows = false;
        if (pin != null && arrowsAllowed) {
            arrows = true;
        }
        android.content.SharedPreferences.Editor editor = putString.putBoolean("pin_arrows", arrows);


        // Clearing the counters of both tiers lets a new PIN start with no misses and no lockout.
        Iterable tiers = CollectionsKt.listOf(new String[]{"tv", "phone"});
        for (Object tier : tiers) {
            editor.remove("pin_misses_" + ((String) tier)).remove("pin_until_" + ((String) tier)).remove("pin_elapsed_" + ((String) tier)).remove("pin_boot_" + ((String) tier));
        }
        return editor.commit();
    }

    /**
     * Base64 flag 2 is NO_WRAP, so the stored string holds no newlines. Because the Base64
     * alphabet has no ':', splitting on ':' later yields exactly three parts.
     */
    public static String hashPin(String pin) {
        byte[] salt = new byte[16];
        random.nextBytes(salt);
        return "v1:" + Base64.encodeToString(salt, 2) + ':' + Base64.encodeToString(deriveKey(pin, salt), 2);
    }

    public static boolean verifyPin(SharedPreferences prefs, String entered, boolean phone) {
        PinManager manager = INSTANCE;
        long now = System.currentTimeMillis();
        long bootNow = SystemClock.elapsedRealtime();

        synchronized (manager) {
            Intrinsics.checkNotNullParameter(prefs, "prefs");
            Intrinsics.checkNotNullParameter(entered, "pin");
            // A wrong-length entry is rejected before any state is read, so it does not count as a
            // miss.
            if (entered.length() != 4) {
                return false;
            }
            String stored = prefs.getString("pin_hash", null);
            if (stored == null) {
                return false;
            }
            String tier = phone ? "phone" : "tv";
            String missesKey = "pin_misses_" + tier;
            String untilKey = "pin_until_" + tier;
            // The deadline is read before the check because a correct entry below uses it to
            // decide whether leftover lockout state needs clearing.
            long lockUntil = prefs.getLong(untilKey, 0);
            if (isCoolingDown(prefs, tier, now, bootNow)) {
                return false;
            }

            Object outcome;
            boolean migrated = StringsKt.startsWith(stored, "v1:", false);
            try {
                boolean matches = false;
                if (!migrated) {
                    // Older PINs are stored as an unsalted hex SHA-256 digest.
                    byte[] digest = MessageDigest.getInstance("SHA-256").digest("aerial:".concat(entered).getBytes(Charsets.UTF_8));
                    // A 32-byte digest needs 64 hex characters, and any other length leaves
                    // matches false. Each pair is parsed base 16, so "ff" gives 255, which becomes
                    // byte -1.
                    if (digest.length * 2 == stored.length()) {
                        byte[] expected = new byte[digest.length];
                        int length = digest.length;
                        for (int i = 0; i <= length - 1; i++) {
                            int start = i * 2;
                            String substring = stored.substring(start, start + 2);
                            Intrinsics.checkNotNullExpressionValue(substring, "substring(...)");
                            CharsKt.checkRadix(16);
                            expected[i] = (byte) Integer.parseInt(substring, 16);
                        }
                        matches = MessageDigest.isEqual(digest, expected);
                    }
                } else {

                    // The stored value must split into exactly "v1", salt and key. Any other shape
                    // leaves matches false.
                    List list = StringsKt.split(stored, new char[]{':'}, false, 0);
                    if (list.size() == 3) {
                        byte[] salt = Base64.decode((String) list.get(1), 2);
                        Intrinsics.checkNotNullExpressionValue(salt, "decode(...)");
                        matches = MessageDigest.isEqual(deriveKey(entered, salt), Base64.decode((String) list.get(2), 2));
                    }
                }
                outcome = matches;
            } catch (Throwable th) {
                outcome = new Result.Failure(th);
            }
            boolean ok = (Boolean) (outcome instanceof Result.Failure ? Boolean.FALSE : outcome);

            int misses = prefs.getInt(missesKey, 0);
            if (ok) {
                // A correct entry writes only when something must change: a legacy hash to
                // upgrade, leftover misses, or a recorded deadline.
                if (!migrated || misses > 0 || lockUntil != 0) {
                    SharedPreferences.Editor editor = prefs.edit().remove(missesKey).remove(untilKey).remove("pin_elapsed_" + tier).remove("pin_boot_" + tier);
                    if (!migrated) {
                        editor.putString("pin_hash", hashPin(entered));
                    }
                    editor.commit();
                }
            } else {
                int misses2 = misses + 1;
                // Misses stop at 25, and from the fifth one each miss restarts the lockout from
                // now. Times 5-9 give 60 s, 10-14 give 120 s, 15-19 give 240 s and 20-24 give 480
                // s. At 25 the shift gives 960 s, which the 900 s cap cuts down.
                int misses3 = misses2 > 25 ? 25 : misses2;
                SharedPreferences.Editor editor2 = prefs.edit().putInt(missesKey, misses3);
                if (misses3 >= 5) {
                    long backoff = 60000L << ((misses3 / 5) - 1);
                    if (backoff > 900000) {
                        backoff = 900000;
                    }
                    // Both deadlines are stored together with the current token, so isCoolingDown
                    // can use the boot clock within the same process.
                    editor2.putLong(untilKey, now + backoff).putLong("pin_elapsed_" + tier, bootNow + backoff).putString("pin_boot_" + tier, deviceToken);
                }
                editor2.commit();
            }
            return ok;
        }
    }

    /**
     * PBKDF2 with HMAC-SHA1, 60000 iterations and a 256-bit (32-byte) output. clearPassword in the
     * finally block wipes the spec's copy of the PIN chars, even if key generation throws.
     */
    public static byte[] deriveKey(String pin, byte[] salt) {
        try {
            char[] cArray = pin.toCharArray();
            Intrinsics.checkNotNullExpressionValue(cArray, "toCharArray(...)");
            PBEKeySpec spec = new PBEKeySpec(cArray, salt, 60000, 256);
            byte[] key;
            try {
                key = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1").generateSecret(spec).getEncoded();
                Intrinsics.checkNotNull(key);
                return key;
            } finally {
                spec.clearPassword();
            }
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    // Rethrows checked exceptions without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}

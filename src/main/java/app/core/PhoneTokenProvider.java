/*
 * Keeps one 28-character random token in the phone_page shared preferences and returns it. A new
 * token is made and stored when regenerate is true or the stored value is missing or not 28 long.
 * The method is synchronized on the instance, so callers sharing it never generate and store
 * tokens at the same moment.
 */
package app.core;

import android.content.Context;
import android.content.SharedPreferences;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Iterator;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.IntProgression;
import kotlin.ranges.IntProgressionIterator;
import kotlin.ranges.IntRange;

public final class PhoneTokenProvider {
    public static final PhoneTokenProvider instance = new PhoneTokenProvider();
    public static final SecureRandom random = new SecureRandom();

    public final synchronized String getOrCreateToken(Context context, boolean regenerate) {
        Intrinsics.checkNotNullParameter(context, "context");
        SharedPreferences sharedPreferences = context.getSharedPreferences("phone_page", 0);
        if (!regenerate) {
            String string = sharedPreferences.getString("token", null);
            // A stored value of any other length counts as absent and is replaced.
            if (string != null && (string = string.length() != 28 ? null : string) != null) {
                return string;
            }
        }
        IntProgression range = new IntRange(1, 28);
        ArrayList arrayList = new ArrayList(CollectionsKt.collectionSizeOrDefault(range, 10));
        Iterator iterator = range.iterator();
        while (((IntProgressionIterator) iterator).hasNext()) {
            ((IntProgressionIterator) iterator).nextInt();
            // Each of the 28 characters is drawn by SecureRandom from a 31-symbol alphabet that
            // lacks i, l, o, 0 and 1, about 139 bits in total.
            arrayList.add(Character.valueOf("abcdefghjkmnpqrstuvwxyz23456789".charAt(random.nextInt(31))));
        }
        String token = CollectionsKt.joinToString(arrayList, "", "", "", -1, "...", null);
        // commit() writes synchronously. If it reports failure, IllegalStateException is thrown
        // instead of returning a token that was not stored.
        if (sharedPreferences.edit().putString("token", token).commit()) {
            return token;
        }
        throw new IllegalStateException("Check failed.");
    }
}

package app.launcher;

import android.content.Context;
import android.content.SharedPreferences;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Iterator;

public final class PhoneTokenProvider {
    public static final PhoneTokenProvider instance = new PhoneTokenProvider();
    public static final SecureRandom random = new SecureRandom();

    /**
     * Returns the stored token, and treats a token of any length other than 28 as absent. With
     * regenerate set, it always replaces the token. Synchronized so two callers on this instance
     * don't store different tokens.
     */
    public final synchronized String getOrCreateToken(Context context, boolean regenerate) {
        w.g_2.e(context, "context");
        SharedPreferences sharedPreferences = context.getSharedPreferences("phone_page", 0);
        if (!regenerate) {
            String string = sharedPreferences.getString("token", null);
            if (string != null && (string = string.length() != 28 ? null : string) != null) {
                return string;
            }
        }
        A.a_2 range = new A.c_2(1, 28);
        ArrayList arrayList = new ArrayList(i.m_2.F(range, 10));
        Iterator iterator = range.iterator();
        while (((A.b_2) iterator).c) {
            ((A.b_2) iterator).nextInt();
            // The 31-character alphabet leaves out i, l, o, 0 and 1. The bound passed to nextInt
            // must stay equal to its length.
            arrayList.add(Character.valueOf("abcdefghjkmnpqrstuvwxyz23456789".charAt(random.nextInt(31))));
        }
        String token = i.k_2.Q(arrayList, "", null, 62);
        // commit() writes synchronously. Failure throws instead of returning a token that was
        // never saved.
        if (sharedPreferences.edit().putString("token", token).commit()) {
            return token;
        }
        throw new IllegalStateException("Check failed.");
    }
}

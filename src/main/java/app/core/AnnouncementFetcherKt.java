/*
 * Decides when to refresh remote announcements, and downloads them. checkAnnouncements reads a
 * timestamp and a failure counter from the shared preferences in utilsArray and passes them
 * through a forced, throttled and backoff gate. It then records the start time, raises the
 * slotStartMs flag, and hands the preferences and failure count to a BackgroundTask on a new
 * thread. fetchAnnouncements makes the request itself and follows redirects by hand, so each hop
 * is checked against the allowed locations. It returns the raw body together with its parsed list,
 * and any call made while slotStartMs is set returns at once.
 */
package app.core;

import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import kotlin.Pair;
import kotlin.Result;
import kotlin.ResultKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.EmptyList;
import kotlin.io.CloseableKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.RangesKt;
import kotlin.text.Charsets;
import org.json.JSONException;

public final class AnnouncementFetcherKt {
    public static SharedPreferences utilsArray;
    public static boolean slotStartMs;
    public static List newFileDescriptor = EmptyList.INSTANCE;
    public static final CopyOnWriteArrayList defaultCodeStart = new CopyOnWriteArrayList();
    public static final HashSet currentImportId = new HashSet();
    /**
     * Starts very far in the past, so the first ten-minute comparison gives a huge positive
     * difference without overflowing, as Long.MIN_VALUE would.
     */
    public static long onReceiveTimestamp = -4611686018427387904L;
    public static final Handler finalBackoffMs = new Handler(Looper.getMainLooper());

    public static final void checkAnnouncements(boolean force) {
        SharedPreferences view = utilsArray;
        // Without preferences there is nothing to read or record, and a set flag means a check is
        // already under way.
        if (view == null || slotStartMs) {
            return;
        }
        long currentTimeMillis = System.currentTimeMillis();
        long l = currentTimeMillis - view.getLong("checked_at", 0L);
        long l2 = 10800000L;
        // Unless forced, check at most every three hours and not within ten minutes of the last start.
        if (!force && 0L <= l && l < 10800000L) {
            return;
        }
        if (!force && SystemClock.elapsedRealtime() - onReceiveTimestamp < 600000L) {
            return;
        }
        // Clamped to 0..6 so the shift below stays small and a corrupted stored value cannot make
        // it negative.
        int c = RangesKt.coerceIn(view.getInt("failed_attempts", 0), 0, 6);
        if (!force && c > 0) {
            long l3 = view.getLong("failure_at", 0L);
            // Back off exponentially after failures, capped at three hours.
            long l4 = 600000L << c - 1;
            long l5 = currentTimeMillis - l3;
            if (0L <= l5 && l5 < (l4 <= 10800000L ? l4 : l2)) {
                return;
            }
        }
        // Stamped before the thread starts, so a call that arrives during the fetch already sees
        // both guards.
        onReceiveTimestamp = SystemClock.elapsedRealtime();
        slotStartMs = true;
        Thread t = new Thread(new BackgroundTask(view, c, 0), "Halo-Announcement");
        t.start();
    }

    public static final Pair fetchAnnouncements(String url) throws IOException, JSONException {
        // Each pass makes one request, so four redirects in a row end the loop with the
        // redirect-limit error.
        for (int i = 0; i < 4; i++) {
            // Only HTTPS on the known announcement locations is accepted, also after redirects.
            Object object;
            try {
                URI uri = new URI(url);
                // Port -1 means no explicit port. A parse error turns into a rejected address
                // through the failure branch below.
                object = Intrinsics.areEqual(uri.getScheme(), "https") && uri.getRawUserInfo() == null
                        && CollectionsKt.listOf(new Integer[]{-1, 443}).contains(uri.getPort()) && uri.getRawQuery() == null
                        && uri.getRawFragment() == null && (Intrinsics.areEqual(uri.getHost(), "updates.example")
                        && Intrinsics.areEqual(uri.getPath(), "/announcements.json") || Intrinsics.areEqual(uri.getHost(),
                        "raw.githubusercontent.com")
                        && Intrinsics.areEqual(uri.getPath(), "/example-user/example-repo/main/announcements.json"));
            } catch (Throwable e) {
                object = ResultKt.createFailure(e);
            }
            if (object instanceof Result.Failure) {
                object = Boolean.FALSE;
            }
            if (!(Boolean) object) {
                throw new IllegalArgumentException("Failed requirement.");
            }
            HttpURLConnection connection = HttpClient.INSTANCE.openConnection(url);
            // The loop follows redirects instead of the connection, so every hop passes the
            // address check first.
            connection.setInstanceFollowRedirects(false);
            connection.setConnectTimeout(4000);
            connection.setReadTimeout(4000);
            connection.setRequestProperty("User-Agent", "HaloTV-Announcements/1");
            connection.setRequestProperty("Accept", "application/json");
            try {
                int responseCode = connection.getResponseCode();
                // A relative Location is resolved against the current address, and the finally
                // block still disconnects before the next pass starts.
                if (CollectionsKt.listOf(new Integer[]{301, 302, 303, 307, 308}).contains(responseCode)) {
                    URL base = new URL(url);
                    String location = connection.getHeaderField("Location");
                    if (location == null) {
                        throw new IllegalStateException("redirect");
                    }
                    url = new URL(base, location).toString();
                    Intrinsics.checkNotNullExpressionValue(url, "toString(...)");
                    continue;
                }
                if (responseCode != 200) throw new IllegalStateException("Check failed.");
                long l = SystemClock.elapsedRealtime();
                InputStream inputStream = connection.getInputStream();
                byte[] bytes;
                try {
                    ByteArrayOutputStream output = new ByteArrayOutputStream();
                    byte[] buffer = new byte[4096];
                    while (true) {
                        // The eight-second budget is checked only between reads, so a single
                        // blocked read is bounded by the four-second read timeout instead.
                        if (SystemClock.elapsedRealtime() - l >= 8000L) throw new IllegalStateException("Check failed.");
                        int o = inputStream.read(buffer);
                        if (o < 0) {
                            break;
                        }
                        // The sum is done in long. Example: 65000 bytes held plus a 4096-byte read
                        // exceed 65536, so the read fails before anything is written.
                        if ((long)output.size() + (long)o > 65536L) throw new IllegalStateException("Check failed.");
                        output.write(buffer, 0, o);
                    }
                    bytes = output.toByteArray();
                } catch (Throwable e) {
                    // Closes the stream while keeping the original exception, then rethrows that
                    // exception; the success path closes the stream just below.
                    CloseableKt.closeFinally(inputStream, e);
                    throw e;
                }
                inputStream.close();
                Intrinsics.checkNotNull(bytes);
                String body = new String(bytes, Charsets.UTF_8);
                // The returned pair holds the UTF-8 text exactly as received, next to the entries
                // parsed from it.
                List announcements = DeviceUtils.parseAnnouncements(body);
                return new Pair(body, announcements);
            } finally {
                connection.disconnect();
            }
        }
        throw new IllegalStateException("redirect limit");
    }
}

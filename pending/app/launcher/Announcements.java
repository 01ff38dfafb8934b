/*
 * Keeps the process-wide announcement feed state and decides when to refresh it. maybeFetch checks
 * the fetching flag, the stored check time, lastAttemptTime and a failure backoff before it starts
 * an AnnouncementFetcher thread with prefs. fetchAnnouncements downloads the feed over
 * allow-listed HTTPS URLs with size and time caps, and returns the raw text together with the
 * parsed list. nextAnnouncement picks the first scheduled entry from announcementList. dismiss and
 * pruneKeys keep the "later:" and "read:" preference keys bounded, and notifyListeners tells
 * registered callbacks that something changed.
 */
package app.launcher;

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
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;

import kotlin.Pair;
import kotlin.Result;
import kotlin.collections.CollectionsKt;
import kotlin.collections.EmptyList;
import kotlin.io.CloseableKt;
import kotlin.jvm.functions.Function0;
import kotlin.ranges.RangesKt;
import kotlin.sequences.FilteringSequence;
import kotlin.sequences.Sequence;
import kotlin.text.Charsets;
import kotlin.text.StringsKt;

/**
 * Process-wide announcement state. prefs stays null until UpdateChecker.loadState sets it, and
 * methods needing it return early until then.
 */
public final class Announcements {
    /**
     * Starts at -2^62, so the first elapsed-time throttle always passes and the subtraction cannot
     * overflow.
     */
    public static long lastAttemptTime = -4611686018427387904L;
    public static SharedPreferences prefs;
    /**
     * dismiss removes an announcement's key from this set after it stores the snooze time.
     */
    public static final HashSet dismissedKeys = new HashSet();
    /**
     * maybeFetch sets this before it starts a fetch thread and returns early while it is true, so
     * only one fetch starts at a time.
     */
    public static boolean fetching = false;
    public static String feedText = "";
    public static String feedSource = "";
    public static long lastFetchTime = 0;
    /**
     * Starts empty, so nextAnnouncement returns null until a list is assigned.
     */
    public static List announcementList = EmptyList.INSTANCE;
    /**
     * A copy-on-write list lets callbacks be added or removed while notifyListeners iterates,
     * because its iterator walks a snapshot.
     */
    public static final CopyOnWriteArrayList listeners = new CopyOnWriteArrayList();
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Returns the first announcement that ScheduleFilter accepts at the current time, or null.
     */
    public static RemoteAnnouncement nextAnnouncement() {
        // The time is read once, so every entry is judged against the same instant.
        long currentTimeMillis = System.currentTimeMillis();
        // The field is read once into a local, so a list swapped in by another thread does not
        // change this pass.
        List list = announcementList;
        Sequence generatorSequence = CollectionsKt.asSequence(list);
        ScheduleFilter scheduleFilter = new ScheduleFilter(currentTimeMillis);
        // The sequence is lazy and keeps entries the filter accepts, so evaluation stops at the
        // first match.
        FilteringSequence filteredSequence = new FilteringSequence(generatorSequence, true, scheduleFilter);
        Iterator filteredIterator = filteredSequence.iterator();
        return (RemoteAnnouncement) (!filteredIterator.hasNext() ? null : filteredIterator.next());
    }

    /**
     * Each callback runs on the calling thread in list order.
     */
    public static void notifyListeners() {
        Iterator it = listeners.iterator();
        while (it.hasNext()) {
            ((Function0) it.next()).invoke();
        }
    }

    /**
     * Unless forced, a fetch needs the last check to be at least 3 hours old, or in the future
     * after a clock change. It also needs the last attempt to be at least 10 minutes ago by
     * elapsedRealtime. Failed attempts are clamped to 0 through 6.
     */
    public static void maybeFetch(boolean z) {
        SharedPreferences sharedPreferences = prefs;
        if (sharedPreferences == null) {
            return;
        }
        if (fetching) {
            return;
        }
        long currentTimeMillis = System.currentTimeMillis();
        // A missing "checked_at" reads as 0, so j equals the whole current time and always passes
        // the 3-hour test.
        long j = currentTimeMillis - sharedPreferences.getLong("checked_at", 0L);
        // For example, a check 2 hours ago gives j = 7,200,000, which is under 10,800,000, so an
        // unforced call stops here.
        if ((z || j < 0 || j >= 10800000L) && (z || SystemClock.elapsedRealtime() - lastAttemptTime >= 600000L)) {
            // A corrupt negative count becomes 0 and counts as no failures.
            int failedAttempts = RangesKt.coerceIn(sharedPreferences.getInt("failed_attempts", 0), 0, 6);
            // With no failures, or when forced, the backoff below is skipped.
            if (z || failedAttempts <= 0) {
                // The attempt time and the flag are set before the thread starts, so a second call
                // made right after this one is blocked.
                lastAttemptTime = SystemClock.elapsedRealtime();
                fetching = true;
                new Thread(new AnnouncementFetcher(failedAttempts, 0, sharedPreferences), "Halo-Announcement").start();
                return;
            }
            // Exponential backoff after failures, capped at three hours
            long j2 = sharedPreferences.getLong("failure_at", 0L);
            // The delay is 10 minutes doubled per failure: 1 gives 10 minutes, 3 gives 40, 5 gives
            // 160, and 6 would give 320 but is capped at 180.
            long j4 = 600000L << (failedAttempts - 1);
            if (j4 > 10800000L) {
                j4 = 10800000L;
            }
            // The time since the last recorded failure. A missing "failure_at" reads as 0, which
            // gives a very large gap that never blocks.
            long j5 = currentTimeMillis - j2;
            // A failure time in the future gives a negative difference and does not block.
            if (0 <= j5 && j5 < j4) {
                return;
            }
            // The fetch starts once the backoff window has passed.
            lastAttemptTime = SystemClock.elapsedRealtime();
            fetching = true;
            new Thread(new AnnouncementFetcher(failedAttempts, 0, sharedPreferences), "Halo-Announcement").start();
        }
    }

    /**
     * Snoozes the announcement for 24 hours under a "later:" key, then prunes stored keys and
     * notifies listeners.
     */
    public static void dismiss(RemoteAnnouncement remoteAnnouncement) {
        SharedPreferences sharedPreferences = prefs;
        if (sharedPreferences != null) {
            SharedPreferences.Editor edit = sharedPreferences.edit();
            if (edit != null) {
                // The value stored is the moment the snooze ends, 24 hours from now in epoch
                // milliseconds.
                SharedPreferences.Editor putLong = edit.putLong("later:" + remoteAnnouncement.getKey(), System.currentTimeMillis() + 86400000L);
                if (putLong != null) {
                    putLong.apply();
                }
            }
        }
        dismissedKeys.remove(remoteAnnouncement.getKey());
        // Pruning runs after the write, so the new key is counted toward the cap.
        pruneKeys();
        notifyListeners();
    }

    /**
     * Follows up to 4 redirects by hand, so every hop is checked against the two allowed
     * locations. A fifth hop ends with "redirect limit". Returns the raw text paired with the
     * parsed list.
     */
    public static Pair fetchAnnouncements(String str) throws IOException, JSONException {
        try {
            // Each redirect replaces str and goes on to the next pass, so every hop is checked
            // again before it is requested.
            for (int i = 0; i < 4; i++) {
                Object allowed;
                // Only plain HTTPS requests to the two known feed locations are allowed
                try {
                    URI uri = new URI(str);
                    // A port of -1 means none was given. The host and path must match together as
                    // one of the two allowed pairs.
                    allowed = Objects.equals(uri.getScheme(), "https") && uri.getRawUserInfo() == null
                            && CollectionsKt.listOf(new Integer[]{-1, 443}).contains(uri.getPort()) && uri.getRawQuery() == null
                            && uri.getRawFragment() == null && (Objects.equals(uri.getHost(), "updates.example")
                            && Objects.equals(uri.getPath(), "/announcements.json") || Objects.equals(uri.getHost(),
                            "raw.githubusercontent.com")
                            && Objects.equals(uri.getPath(), "/example-user/example-repo/main/announcements.json"));
                } catch (Throwable th) {
                    // A malformed URI becomes a failure, then false, and ends in
                    // IllegalArgumentException.
                    allowed = new Result.Failure(th);
                }
                if (allowed instanceof Result.Failure) {
                    allowed = Boolean.FALSE;
                }
                if (!(Boolean) allowed) {
                    throw new IllegalArgumentException("Failed requirement.");
                }
                HttpURLConnection connection = Base64Decoder.openConnection(str);
                // Automatic redirects are off, so each Location comes back here and passes through
                // the allow-list.
                connection.setInstanceFollowRedirects(false);
                // Each limit is 4 seconds, applied separately to connecting and to each read. The
                // whole body also has its own 8-second budget below.
                connection.setConnectTimeout(4000);
                connection.setReadTimeout(4000);
                connection.setRequestProperty("User-Agent", "HaloTV-Announcements/1");
                connection.setRequestProperty("Accept", "application/json");
                // Breaking out of this block skips the body handling and reaches the disconnect
                // before the next pass.
                redirect:
                {
                    long elapsedRealtime;
                    InputStream inputStream;
                    try {
                        int responseCode = connection.getResponseCode();
                        // A relative Location is resolved against the current URL.
                        if (CollectionsKt.listOf(new Integer[]{301, 302, 303, 307, 308}).contains(responseCode)) {
                            URL url = new URL(str);
                            String headerField = connection.getHeaderField("Location");
                            if (headerField == null) {
                                throw new IllegalStateException("redirect");
                            }
                            str = new URL(url, headerField).toString();
                            break redirect;
                        }
                        // Any other status, including 304 and other 2xx codes, fails.
                        if (responseCode != 200) {
                            throw new IllegalStateException("Check failed.");
                        }
                        // The 8-second budget starts once the response stream is open.
                        elapsedRealtime = SystemClock.elapsedRealtime();
                        inputStream = connection.getInputStream();
                    } catch (Throwable th) {
                        connection.disconnect();
                        throw th;
                    }
                    byte[] byteArray;
                    try {
                        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                        byte[] bArr = new byte[4096];
                        while (true) {
                            // The budget is checked only between reads, so a single stalled read
                            // can still last until its own read timeout.
                            if (SystemClock.elapsedRealtime() - elapsedRealtime >= 8000L) {
                                throw new IllegalStateException("Check failed.");
                            }
                            int read = inputStream.read(bArr);
                            if (read < 0) {
                                break;
                            }
                            // The check is made before writing, so 65,000 buffered bytes plus a
                            // 4,096-byte read gives 69,096 and fails, even if the stream would
                            // have ended there.
                            if (byteArrayOutputStream.size() + read > 65536) {
                                throw new IllegalStateException("Check failed.");
                            }
                            byteArrayOutputStream.write(bArr, 0, read);
                        }
                        byteArray = byteArrayOutputStream.toByteArray();
                    } catch (Throwable th) {
                        try {
                            // closeFinally closes the stream and attaches any close error to th as
                            // suppressed.
                            CloseableKt.closeFinally(inputStream, th);
                        } finally {
                            connection.disconnect();
                        }
                        throw th;
                    }
                    Pair pair;
                    try {
                        // The stream is closed before parsing, and a parse failure still
                        // disconnects before it propagates.
                        inputStream.close();
                        String str2 = new String(byteArray, Charsets.UTF_8);
                        List parseAnnouncements = LauncherUtils.parseAnnouncements(str2);
                        pair = new Pair(str2, parseAnnouncements);
                    } catch (Throwable th) {
                        connection.disconnect();
                        throw th;
                    }
                    connection.disconnect();
                    return pair;
                }
                connection.disconnect();
            }
            // Reached only when each of the four requests answered with a redirect.
            throw new IllegalStateException("redirect limit");
        } catch (Throwable th) {
            // The original exception, checked or not, propagates unchanged.
            throw rethrow(th);
        }
    }

    /**
     * Counts only "read:" and "later:" keys and never touches other preferences. With 130 such
     * entries, the first 100 in SortComparator(1) order are removed, leaving 30.
     */
    public static void pruneKeys() {
        SharedPreferences sharedPreferences = prefs;
        if (sharedPreferences == null) {
            return;
        }
        // getAll returns a snapshot, so the edits below do not disturb this loop.
        Map<String, ?> all = sharedPreferences.getAll();
        LinkedHashMap linkedHashMap = new LinkedHashMap();
        Iterator<? extends Map.Entry<String, ?>> it = all.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, ?> next = it.next();
            String key = next.getKey();
            // The prefix match is case-sensitive.
            if (StringsKt.startsWith(key, "read:", false) || StringsKt.startsWith(key, "later:", false)) {
                linkedHashMap.put(next.getKey(), next.getValue());
            }
        }
        // Exactly 100 entries are kept. Pruning starts at 101.
        if (linkedHashMap.size() > 100) {
            // The first 100 entries in comparator order are removed, whatever the total above 100.
            Iterable taken = CollectionsKt.take(CollectionsKt.sortedWith(linkedHashMap.entrySet(), new SortComparator(1)), 100);
            SharedPreferences.Editor edit = sharedPreferences.edit();
            Iterator it3 = taken.iterator();
            while (it3.hasNext()) {
                edit.remove((String) ((Map.Entry) it3.next()).getKey());
            }
            // All removals are committed as one batch, and apply writes them to disk
            // asynchronously.
            edit.apply();
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable th) throws T {
        // Generic erasure removes the cast, so a checked exception escapes without being declared
        // or wrapped.
        throw (T) th;
    }
}

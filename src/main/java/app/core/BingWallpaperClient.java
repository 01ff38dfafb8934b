/*
 * Fetches a wallpaper catalog and images over HTTPS and reshapes them as JSON. listWallpapers gets
 * a filtered index, from a cache file or a fresh download checked by parseCatalog, then pages it
 * and collects its categories. fetchMetadata finds one eight-digit date in a catalog held in an
 * LRU map and returns its image URL and credit. fetchWallpaper and fetchImageBytes then download
 * the full or a smaller image. Every network read goes through downloadBytes, which enforces
 * https, a host allow-list, status 200 and a byte cap. The index file and the map are guarded by
 * the singleton's monitor.
 */
package app.core;

import android.content.Context;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.AbstractCollection;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.NoSuchElementException;

import kotlin.Pair;
import kotlin.Result;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.collections.SetsKt;
import kotlin.io.CloseableKt;
import kotlin.io.FilesKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.IntRange;
import kotlin.ranges.RangesKt;
import kotlin.sequences.Sequence;
import kotlin.sequences.SequencesKt;
import kotlin.text.Charsets;
import kotlin.text.Regex;
import kotlin.text.StringsKt;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class BingWallpaperClient {
    /**
     * Singleton used by the static listDefaultPage; its monitor guards the index file and the LRU
     * map.
     */
    public static final BingWallpaperClient INSTANCE = new BingWallpaperClient();
    /**
     * Regex.matches tests the whole string, so only exactly eight digits pass: 12345678 matches,
     * 1234567 and 123456789 do not.
     */
    public static final Regex DATE_PATTERN = new Regex("[0-9]{8}");
    /**
     * A whole-string match on a relative path built from four, two and eight digits and ending in
     * .webp; only such paths are later prefixed with the catalog host.
     */
    public static final Regex THUMBNAIL_PATTERN = new Regex("thumbnails/[0-9]{4}/[0-9]{2}/[0-9]{8}\\.webp");
    /**
     * Keyed by the first four characters of a date and holding parsed JSONArray catalogs; it is
     * read and written only inside synchronized(this) in fetchMetadata.
     */
    public static final MultiTypeLruMap cache = new MultiTypeLruMap(0);

    // Downloads over https from allow-listed hosts only, failing once more than maxBytes arrive.
    public static byte[] downloadBytes(String url, int maxBytes) throws IOException, URISyntaxException {
        // A malformed url throws URISyntaxException. The scheme must be exactly https and the host
        // one of three names, otherwise IllegalArgumentException is thrown before any connection
        // opens.
        URI uri = new URI(url);
        if (!Intrinsics.areEqual(uri.getScheme(), "https") || !SetsKt.setOf(new String[]{"photo-catalog.example", "www.bing.com", "cdn.bimg.cc"}).contains(uri.getHost())) {
            throw new IllegalArgumentException("Failed requirement.");
        }
        HttpURLConnection connection = HttpClient.INSTANCE.openConnection(url);
        try {
            connection.setConnectTimeout(8000);
            connection.setReadTimeout(15000);
            // Redirects are not followed, so a 3xx reply fails the status check below instead of
            // leading away from the allowed hosts.
            connection.setInstanceFollowRedirects(false);
            connection.setRequestProperty("User-Agent", "HaloTV/3.0 (https://project.example)");
            if (connection.getResponseCode() != 200) {
                throw new IllegalStateException("Check failed.");
            }
            // A missing or non-numeric Content-Length becomes -1 and passes the size check; the
            // streaming check below still enforces maxBytes.
            String headerField = connection.getHeaderField("Content-Length");
            Long parsed;
            long contentLength;
            if (headerField != null && (parsed = StringsKt.toLongOrNull(headerField)) != null) {
                contentLength = parsed;
            } else {
                contentLength = -1L;
            }
            if (contentLength > maxBytes) {
                throw new IllegalArgumentException("Failed requirement.");
            }
            InputStream inputStream = connection.getInputStream();
            byte[] bytes;
            try {
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                byte[] buffer = new byte[16384];
                while (true) {
                    int read = inputStream.read(buffer);
                    if (read < 0) {
                        break;
                    }
                    // Checked before each write, so the buffer never grows past maxBytes. With
                    // maxBytes 20000, a first read of 16384 passes and a second read of 16384
                    // throws, since 32768 > 20000.
                    if (stream.size() + read > maxBytes) {
                        throw new IllegalArgumentException("Failed requirement.");
                    }
                    stream.write(buffer, 0, read);
                }
                bytes = stream.toByteArray();
            } catch (Throwable e) {
                CloseableKt.closeFinally(inputStream, e);
                throw e;
            }
            inputStream.close();
            Intrinsics.checkNotNullExpressionValue(bytes, "use(...)");
            return bytes;
        } finally {
            // The connection is released on every path, including the early status and size
            // failures.
            connection.disconnect();
        }
    }

    public static JSONObject listDefaultPage(int page, Context context, String category) throws IOException, URISyntaxException, JSONException {
        // Pages hold 24 entries and page numbers start at zero, since listWallpapers drops
        // page*pageSize matches.
        return INSTANCE.listWallpapers(context, page, category, 24);
    }

    // Keeps entries with a valid date and thumbnail path, dropping repeated dates.
    public static JSONArray parseCatalog(String str) throws JSONException {
        // Throws JSONException when the text is not a JSON array; elements that are not objects
        // are skipped.
        JSONArray jSONArray = new JSONArray(str);
        HashSet hashSet = new HashSet();
        JSONArray jSONArray2 = new JSONArray();
        int length = jSONArray.length();
        for (int index = 0; index < length; index++) {
            JSONObject optJSONObject = jSONArray.optJSONObject(index);
            if (optJSONObject != null) {
                String optString = optJSONObject.optString("date");
                Intrinsics.checkNotNull(optString);
                if (DATE_PATTERN.matches(optString)) {
                    String optString2 = optJSONObject.optString("thumbnail");
                    Intrinsics.checkNotNullExpressionValue(optString2, "optString(...)");
                    // hashSet.add runs only after the thumbnail matches, so an entry with a bad
                    // thumbnail does not block a later one with the same date; the first valid
                    // entry for each date wins.
                    if (THUMBNAIL_PATTERN.matches(optString2) && hashSet.add(optString)) {
                        jSONArray2.put(optJSONObject);
                    }
                }
            }
        }
        // An empty result throws, which in listWallpapers makes a cached file with no usable
        // entries count as a cache miss.
        if (jSONArray2.length() <= 0) {
            throw new IllegalArgumentException("No usable wallpaper catalog entries");
        }
        return jSONArray2;
    }

    public final byte[] fetchImageBytes(String str) {
        try {
            // Same lookup as fetchWallpaper, but _UHD.jpg in the URL is replaced with _480x270.jpg
            // and the size cap is 4 000 000 bytes; a URL without that suffix is downloaded
            // unchanged.
            String optString = fetchMetadata(str).getString("url");
            Intrinsics.checkNotNullExpressionValue(optString, "getString(...)");
            return downloadBytes(StringsKt.replace(optString, "_UHD.jpg", "_480x270.jpg", false), 4000000);
        } catch (Throwable e) {
            // Checked exceptions pass through sneakyThrow unchanged, since this method declares
            // none.
            throw sneakyThrow(e);
        }
    }

    public final JSONObject fetchMetadata(String str) throws IOException, URISyntaxException, JSONException {
        // An argument that is not exactly eight digits fails at once with
        // IllegalArgumentException.
        if (DATE_PATTERN.matches(str)) {
            String take = StringsKt.take(str, 4);
            JSONArray jSONArray = null;
            // Check, download and put all run under the lock, so concurrent calls with the same
            // four-character key download that catalog once, while other callers wait.
            synchronized (this) {
                MultiTypeLruMap multiTypeLruMap = cache;
                JSONArray jSONArray2 = (JSONArray) multiTypeLruMap.get(take);
                if (jSONArray2 == null) {
                    jSONArray2 = new JSONArray(new String(downloadBytes("https://photo-catalog.example/data/" + take + ".json", 2000000), Charsets.UTF_8));
                    multiTypeLruMap.put(take, jSONArray2);
                }
                jSONArray = jSONArray2;
            }
            IntRange indices = RangesKt.until(0, jSONArray.length());
            Intrinsics.checkNotNullParameter(indices, "<this>");
            // The sequence yields JSONObjects, cast below; the loop stops at the first one whose
            // date equals str.
            Sequence entries = SequencesKt.map(CollectionsKt.asSequence(indices), new C.KindCallback(8, jSONArray));
            Iterator iterator = entries.iterator();
            while (iterator.hasNext()) {
                JSONObject jSONObject = (JSONObject) iterator.next();
                if (Intrinsics.areEqual(jSONObject.optString("date"), str)) {
                    String string = jSONObject.getString("url");
                    // The image URL is checked against a narrower host list. A matching date with
                    // an unacceptable URL throws rather than moving on to a later entry.
                    if (Intrinsics.areEqual(new URI(string).getScheme(), "https") && SetsKt.setOf(new String[]{"www.bing.com", "cdn.bimg.cc"}).contains(new URI(string).getHost())) {
                        JSONObject put = new JSONObject().put("url", string).put("uhd", jSONObject.optBoolean("uhd")).put("credit", jSONObject.optString("copyright")).put("date", str);
                        Intrinsics.checkNotNullExpressionValue(put, "put(...)");
                        return put;
                    }
                    throw new IllegalArgumentException("Failed requirement.");
                }
            }
            // Reached when no entry has the requested date.
            throw new NoSuchElementException("Sequence contains no element matching the predicate.");
        }
        throw new IllegalArgumentException("Failed requirement.");
    }

    public final JSONObject listWallpapers(Context context, int page, String category, int pageSize) throws IOException, URISyntaxException, JSONException {
        Intrinsics.checkNotNullParameter(context, "context");
        JSONArray catalog;
        cached:
        {
            synchronized (this) {
                // Root certificates are loaded before any download, under the same lock as the
                // cache file.
                HttpClient.INSTANCE.loadRootCertificates(context);
                File file = new File(context.getCacheDir(), "phone-bing-index.json");
                // File.lastModified returns 0 for a missing file, so age is then huge; the isFile
                // check below keeps that case out.
                long age = System.currentTimeMillis() - file.lastModified();
                // a cached index is reused for up to six hours
                if (file.isFile()) {
                    long length = file.length();
                    // The cache is used only if the file holds 1 to 4 000 000 bytes and its age is
                    // not negative, so a timestamp in the future forces a download; a parse
                    // failure also falls through to download.
                    if (1L <= length && length < 4000001L && 0L <= age && age < 21600000L) {
                        Object result;
                        try {
                            result = parseCatalog(FilesKt.readText(file, Charsets.UTF_8));
                        } catch (Throwable e) {
                            result = ResultKt.createFailure(e);
                        }
                        catalog = (JSONArray) (result instanceof Result.Failure ? null : result);
                        if (catalog != null) {
                            // Leaves the labeled block, skipping both the download and the cache
                            // write.
                            break cached;
                        }
                    }
                }
                byte[] bytes = downloadBytes("https://photo-catalog.example/data/index.json", 4000000);
                if (bytes.length > 4000000) {
                    throw new IllegalArgumentException("Failed requirement.");
                }
                catalog = parseCatalog(new String(bytes, Charsets.UTF_8));
                // The catalog goes to a .part file that is then renamed over the index, so the
                // index is replaced in one step rather than written in place. A failed write is
                // only logged, and the downloaded catalog is still returned.
                File partFile = new File(context.getCacheDir(), "phone-bing-index.json.part");
                Object writeResult;
                try {
                    // The filtered catalog is stored, not the raw download, so a later cache read
                    // parses already-deduplicated entries.
                    String json = catalog.toString();
                    Intrinsics.checkNotNullExpressionValue(json, "toString(...)");
                    FilesKt.writeText(partFile, json, Charsets.UTF_8);
                    if (!partFile.renameTo(file)) {
                        throw new IllegalStateException("Check failed.");
                    }
                    writeResult = Unit.INSTANCE;
                } catch (Throwable e) {
                    writeResult = ResultKt.createFailure(e);
                }
                Throwable exceptionOrNull = writeResult instanceof Result.Failure ? ((Result.Failure) writeResult).exception : null;
                if (exceptionOrNull != null) {
                    Log.w("BingLibrary", "catalog cache unavailable; using downloaded catalog", exceptionOrNull);
                }
                try {
                    // Removes a leftover .part file when the rename did not happen; errors while
                    // deleting are ignored.
                    partFile.delete();
                } catch (Throwable ignored) {
                }
            }
        }
        // LinkedHashSet keeps categories in first-seen order without duplicates. Every entry adds
        // its category, even one filtered out, and a missing category adds an empty string.
        AbstractCollection categories = new LinkedHashSet<>();
        ArrayList matches = new ArrayList<>();
        int length = catalog.length();
        for (int index = 0; index < length; index++) {
            JSONObject entry = catalog.getJSONObject(index);
            categories.add(entry.optString("category"));
            // An empty category selects every entry.
            if (category.length() == 0 || Intrinsics.areEqual(entry.optString("category"), category)) {
                matches.add(entry);
            }
        }
        // total counts all matches, not just the returned page.
        JSONObject result = new JSONObject().put("categories", new JSONArray(CollectionsKt.toList(categories))).put("total", matches.size());
        JSONArray items = new JSONArray();
        // page is clamped to 0..10000 before multiplying; page 2 with pageSize 24 drops 48 matches
        // and returns at most the next 24.
        for (JSONObject entry : (List<JSONObject>) CollectionsKt.take(CollectionsKt.drop(matches, RangesKt.coerceIn(page, 0, 10000) * pageSize), pageSize)) {
            String thumbnail = entry.optString("thumbnail");
            Intrinsics.checkNotNull(thumbnail);
            // An entry failing the pattern is skipped but still counted in total, so items can
            // hold fewer than pageSize entries.
            if (THUMBNAIL_PATTERN.matches(thumbnail)) {
                items.put(new JSONObject().put("date", entry.getString("date")).put("title", entry.optString("title")).put("credit", entry.optString("copyright")).put("thumbnail", "https://photo-catalog.example/".concat(thumbnail)));
            }
        }
        JSONObject response = result.put("items", items);
        Intrinsics.checkNotNullExpressionValue(response, "put(...)");
        return response;
    }

    public final Pair fetchWallpaper(String str) throws IOException, URISyntaxException, JSONException {
        JSONObject fetchMetadata = fetchMetadata(str);
        String optString = fetchMetadata.getString("url");
        Intrinsics.checkNotNullExpressionValue(optString, "getString(...)");
        // The full image is capped at 16 000 000 bytes; the Pair holds the bytes first and the
        // credit text second.
        byte[] bytes = downloadBytes(optString, 16000000);
        return new Pair(bytes, fetchMetadata.getString("credit"));
    }

    // Rethrows a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast is erased, so the original exception leaves unchanged and the
        // declared return value is never produced.
        throw (T) thrown;
    }
}

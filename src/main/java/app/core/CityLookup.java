/*
 * Loads a tab-separated city list from the app's assets once, caches it in a shared static list,
 * and answers two queries against it. findCity cleans typed Chinese text and matches it against
 * city names and district lists. nearestCity returns the closest city within 20 km of a
 * coordinate. pickPlace separately chooses one entry from a JSON array of places by population.
 * The suffix helpers reduce typed text to the same bare form for comparison.
 */
package app.core;

import android.content.Context;

import kotlin.Pair;
import kotlin.Triple;
import kotlin.collections.CollectionsKt;
import kotlin.comparisons.ComparisonsKt;
import kotlin.io.CloseableKt;
import kotlin.io.TextStreamsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.sequences.ConstrainedOnceSequence;
import kotlin.sequences.FilteringSequence;
import kotlin.sequences.Sequence;
import kotlin.sequences.SequencesKt;
import kotlin.sequences.TransformingSequence;
import kotlin.text.Charsets;
import kotlin.text.Regex;
import kotlin.text.StringsKt;

import sequences.PresetKind;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

/*
 * Offline lookup of Chinese cities from the bundled assets/cities-cn.tsv list.
 */
public final class CityLookup {

    /**
     * Anchored with $, so at most one trailing administrative suffix is removed. Matching starts
     * at the leftmost position that can reach the end, so "广西壮族自治区" loses the whole "壮族自治区", not
     * just "自治区".
     */
    public static final Regex suffixRegex = new Regex(
        "(壮族自治区|回族自治区|维吾尔自治区|特别行政区|自治区|自治州|自治县|地区|新区|省|市|县|区|盟|旗)$"
    );

    /**
     * Null until the first loadCities call completes; then it is shared by every caller. It is
     * volatile so the unlocked read in loadCities sees a fully built list.
     */
    public static volatile List<CityInfo> cachedCities;
    public static final CityLookup INSTANCE = new CityLookup();

    /**
     * Uses a flat-earth approximation: the longitude difference is scaled by the cosine of the
     * mean latitude, and each degree counts as 111.2 km. For example, (0,0) to (0,1) gives dx = 1,
     * dy = 0, so 111.2 km. That accuracy is enough for the 20 km cutoff in nearestCity.
     */
    public static double distanceKm(double lat1, double lon1, double lat2, double lon2) {
        double kmPerDegree = 111.2;
        double dx = Math.cos(Math.toRadians((lat1 + lat2) / 2.0)) * (lon2 - lon1);
        double dy = lat2 - lat1;
        return Math.sqrt(dy * dy + dx * dx) * kmPerDegree;
    }

    /**
     * Returns the original text when stripping would leave fewer than two characters. For example,
     * "北京市" becomes "北京", but "沙市" stays "沙市" because "沙" alone is too short.
     */
    public static String stripAdminSuffixes(String text) {
        String cleaned = ((Pattern) suffixRegex.toPattern()).matcher(text).replaceAll("");
        if (cleaned.length() < 2) {
            cleaned = null;
        }
        String result = cleaned;
        return (result != null) ? result : text;
    }

    /**
     * Reduces typed text to a bare city name relative to one candidate's province. For example,
     * with province "广东", "广东省广州市" becomes "省广州市", then the leading '省' is skipped, giving "广州市",
     * and the final suffix strip gives "广州".
     */
    public static final String stripRegionSuffix(String typed, CityInfo city) {
        String stripped = StringsKt.removePrefix(typed, city.province);
        char[] delimiters = new char[]{'省', '市'};
        // Skip leading 省/市 characters left after the province prefix
        int splitIndex = -1;
        int i = 0;
        int length = stripped.length();
        while (true) {
            if (i >= length) {
                break;
            }
            char ch = stripped.charAt(i);
            boolean isDelimiter = false;
            int j = 0;
            while (true) {
                if (j >= delimiters.length) {
                    break;
                }
                if (ch == delimiters[j]) {
                    isDelimiter = true;
                    break;
                }
                j++;
            }
            if (!isDelimiter) {
                splitIndex = i;
                break;
            }
            i++;
        }
        // If the remainder is empty or made only of 省/市, name stays empty, and stripAdminSuffixes
        // then returns the empty string unchanged.
        String name = "";
        if (splitIndex >= 0) {
            name = stripped.subSequence(splitIndex, stripped.length()).toString();
        }
        // The prefix removals run one after another, so at most one of the listed
        // autonomous-region prefixes actually applies to a given name.
        String withoutZizhiQu = StringsKt.removePrefix(name, "自治区");
        String edited = StringsKt.removePrefix(withoutZizhiQu, "壮族自治区");
        edited = StringsKt.removePrefix(edited, "维吾尔自治区");
        edited = StringsKt.removePrefix(edited, "回族自治区");
        return stripAdminSuffixes(edited);
    }

    /** Picks the most populous valid place, preferring capitals when populations tie. */
    public static Triple pickPlace(JSONArray array, String fallback) {
        // A null array counts as empty and yields null. An entry whose coordinates are missing is
        // skipped, because optDouble gives NaN and every range comparison with NaN fails. Negative
        // populations are clamped to 0; since bestPopulation starts at -1, the first valid entry
        // is always taken. On a population tie, a capital (feature code PPLA… or PPLC) replaces a
        // non-capital; otherwise the earlier entry stays.
        Intrinsics.checkNotNullParameter(fallback, "fallback");
        int count = array != null ? array.length() : 0;
        Triple best = null;
        long bestPopulation = -1L;
        boolean bestIsCapital = false;
        for (int i = 0; i < count; i++) {
            if (array != null) {
                JSONObject object = array.optJSONObject(i);
                if (object != null) {
                    double latitude = object.optDouble("latitude");
                    double longitude = object.optDouble("longitude");
                    if (-90.0 <= latitude && latitude <= 90.0 && -180.0 <= longitude && longitude <= 180.0) {
                        long population = object.optLong("population");
                        if (population < 0L) {
                            population = 0L;
                        }
                        String featureCode = object.optString("feature_code");
                        boolean isCapital = StringsKt.startsWith(featureCode, "PPLA", false) || featureCode.equals("PPLC");
                        if (population > bestPopulation || population == bestPopulation && isCapital && !bestIsCapital) {
                            String name = object.optString("name");
                            if (StringsKt.isBlank(name)) {
                                name = fallback;
                            }
                            best = new Triple(latitude, longitude, name);
                            bestIsCapital = isCapital;
                            bestPopulation = population;
                        }
                    }
                }
            }
        }
        return best;
    }

    /**
     * Uses double-checked locking: an unlocked read of the cache, then a second read under the
     * lock, so only one thread parses the asset. If reading or parsing throws, the reader is
     * closed, the exception propagates, and the cache stays null so a later call retries.
     */
    public final List<CityInfo> loadCities(Context context) throws IOException {
        Intrinsics.checkNotNullParameter(context, "context");
        List<CityInfo> cached = cachedCities;
        if (cached != null) {
            return cached;
        }
        synchronized (this) {
            List<CityInfo> rows = cachedCities;
            if (rows != null) {
                return rows;
            }
            List<CityInfo> result;
            BufferedReader reader = new BufferedReader(
                new InputStreamReader(context.getAssets().open("cities-cn.tsv"), Charsets.UTF_8), 8192
            );
            try {
                // Read the lines, drop blank ones, parse each row and keep the parsed ones
                Sequence indexed = TextStreamsKt.lineSequence(reader);
                // ConstrainedOnceSequence makes the line sequence fail on a second iteration,
                // because the reader can be consumed only once.
                ConstrainedOnceSequence lines = new ConstrainedOnceSequence(indexed);
                PresetKind nonBlank = new PresetKind(3);
                FilteringSequence filtered = new FilteringSequence(lines, true, nonBlank);
                PresetKind parsed = new PresetKind(4);
                TransformingSequence mapped = new TransformingSequence(filtered, parsed);
                PresetKind nonNull = new PresetKind(2);
                FilteringSequence rowsSeq = new FilteringSequence(mapped, false, nonNull);
                result = SequencesKt.toList(rowsSeq);
            } catch (Throwable th) {
                try {
                    throw th;
                } finally {
                    CloseableKt.closeFinally(reader, th);
                }
            }
            // Closes the reader on the success path; the catch block handles closing when an
            // exception is thrown.
            reader.close();
            cachedCities = result;
            return result;
        }
    }

    /**
     * Removes whitespace and Unicode space characters, then a leading "中国". It returns null for
     * empty input or any character outside the accepted range before touching the city list. For
     * example, "中国 广州市" becomes "广州市", and the first pass compares "广州" to each name. Each pass
     * returns the first match in list order.
     */
    public final CityInfo findCity(Context context, String typed) {
        try {
            Intrinsics.checkNotNullParameter(context, "context");
            Intrinsics.checkNotNullParameter(typed, "typed");
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < typed.length(); i++) {
                char ch = typed.charAt(i);
                if (!Character.isWhitespace(ch) && !Character.isSpaceChar(ch)) {
                    builder.append(ch);
                }
            }
            String name = StringsKt.removePrefix(builder.toString(), "中国");
            if (name.length() == 0) {
                return null;
            }
            int i2 = 0;
            while (true) {
                if (i2 >= name.length()) {
                    // Exact names first, then names after a province prefix, then the district lists
                    for (CityInfo city2 : loadCities(context)) {
                        if (Intrinsics.areEqual(city2.name, stripAdminSuffixes(name))) {
                            return city2;
                        }
                    }
                    for (CityInfo city4 : loadCities(context)) {
                        // The non-empty province check matters: startsWith with an empty prefix
                        // would match every input.
                        if (city4.province.length() > 0 && StringsKt.startsWith(name, city4.province, false) && Intrinsics.areEqual(city4.name, stripRegionSuffix(name, city4))) {
                            return city4;
                        }
                    }
                    for (CityInfo city6 : loadCities(context)) {
                        if (city6.districts != null && city6.districts.contains(stripAdminSuffixes(name))) {
                            return city6;
                        }
                    }
                    for (CityInfo city8 : loadCities(context)) {
                        if (city8.province.length() > 0 && StringsKt.startsWith(name, city8.province, false) && city8.districts != null && city8.districts.contains(stripRegionSuffix(name, city8))) {
                            return city8;
                        }
                    }
                    return null;
                }
                // Only CJK unified ideographs are accepted
                char ch2 = name.charAt(i2);
                if (ch2 < 19968 || ch2 > 40959) {
                    return null;
                }
                i2++;
            }
        } catch (Throwable th) {
            // Rethrows the original throwable unchanged, including IOException from loadCities,
            // which findCity does not declare.
            throw sneakyThrow(th);
        }
    }

    /**
     * Computes the distance to every city, keeps those no farther than 20 km, and returns the
     * minimum under the two criteria. It returns null when no city is that close.
     */
    public final CityInfo nearestCity(Context context, double latitude, double longitude) throws IOException {
        Intrinsics.checkNotNullParameter(context, "context");
        Iterable<CityInfo> cities = loadCities(context);
        // Sizes the list to the city count, falling back to 10 if that count is unknown.
        List<Pair> ranked = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(cities, 10));
        for (CityInfo city : cities) {
            Double dist = distanceKm(city.latitude, city.longitude, latitude, longitude);
            ranked.add(new Pair(city, dist));
        }
        List<Pair> nearby = new ArrayList<>();
        int k = 0;
        int size = ranked.size();
        while (k < size) {
            Pair pair = ranked.get(k);
            k++;
            if (((Number) pair.getSecond()).doubleValue() <= 20.0) {
                nearby.add(pair);
            }
        }
        // Smallest entry by the two ordering criteria, in turn
        Function1[] criteria = new Function1[]{new PresetKind(5), new PresetKind(6)};
        Iterator<Pair> iterator = nearby.iterator();
        Pair nearest;
        if (!iterator.hasNext()) {
            nearest = null;
        } else {
            nearest = iterator.next();
            while (iterator.hasNext()) {
                Pair candidate = iterator.next();
                int result = 0;
                for (Function1 criterion : criteria) {
                    result = ComparisonsKt.compareValues((Comparable) criterion.invoke(nearest), (Comparable) criterion.invoke(candidate));
                    if (result != 0) {
                        break;
                    }
                }
                // Only a strictly smaller candidate replaces the current pick, so on a full tie
                // the earlier city in list order wins.
                if (result > 0) {
                    nearest = candidate;
                }
            }
        }
        if (nearest == null) {
            return null;
        }
        return (CityInfo) nearest.getFirst();
    }

    // Rethrows checked exceptions from loadCities without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}

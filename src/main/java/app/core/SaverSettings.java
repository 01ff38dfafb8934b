/*
 * Turns a screensaver setting key and its string value into a deferred writer, or null when the
 * pair is not acceptable. Duration keys are looked up in settingKeys, and their value is parsed as
 * seconds. The two id-list keys accept "all" or a JSON array of ids, checked against the current
 * videos or photos. The returned Function0 does the actual write when invoked, so validation
 * happens here and nothing is stored until the caller runs it.
 */
package app.core;

import kotlin.text.StringsKt;
import android.content.Context;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import kotlin.Pair;
import kotlin.Result;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public abstract class SaverSettings {
    // duration key -> (online, video)
    public static final Object settingKeys;

    static {
        settingKeys = MapsKt.mapOf(new Pair("saverPhotoSeconds", new Pair(Boolean.FALSE, Boolean.FALSE)), new Pair("saverVideoSeconds", new Pair(Boolean.FALSE, Boolean.TRUE)), new Pair("saverOnlinePhotoSeconds", new Pair(Boolean.TRUE, Boolean.FALSE)), new Pair("saverOnlineVideoSeconds", new Pair(Boolean.TRUE, Boolean.TRUE)));
    }

    public static Function0 createSaver(Context context, String key, String value) {
        Intrinsics.checkNotNullParameter(context, "context");
        // A missing key or value yields null rather than an exception.
        if (key == null || value == null) {
            return null;
        }
        Pair pairPair = (Pair) ((Map) settingKeys).get(key);
        if (pairPair != null) {
            boolean online = ((Boolean) pairPair.getFirst()).booleanValue();
            boolean video = ((Boolean) pairPair.getSecond()).booleanValue();
            // Because of this check, "saverOnlineVideoSeconds" is listed in settingKeys but always
            // returns null.
            if (online && video) {
                return null;
            }
            // Non-numeric text such as "10s" gives null instead of throwing.
            Integer num = StringsKt.toIntOrNull(value);
            if (num == null) {
                return null;
            }
            int intValue = num.intValue();
            // photo durations start at 1 second, video durations may be 0
            if (intValue < (video ? 0 : 1) || intValue > 3600) {
                return null;
            }
            // Example: "saverVideoSeconds" with "0" passes because the lower bound for video is 0,
            // while "saverPhotoSeconds" with "0" or "3601" returns null.
            return new SaverSettingsWriter(online, context, video, intValue);
        } else {
            boolean isVideo = false;
            // Keys that are neither duration keys nor the two id-list keys return null.
            if (!Intrinsics.areEqual(key, "saverPhotoIds")) {
                if (!Intrinsics.areEqual(key, "saverVideoIds")) {
                    return null;
                }
                isVideo = true;
            }
            // The literal "all" selects every item without any JSON parsing.
            if (Intrinsics.areEqual(value, "all")) {
                return new FlagAction(context, isVideo, 2);
            }
            Object objA;
            // Parsing is wrapped so that malformed JSON becomes a Failure and then null instead of
            // propagating.
            try {
                objA = new JSONArray(value);
            } catch (Throwable th) {
                objA = new Result.Failure(th);
            }
            JSONArray jSONArray = (JSONArray) (objA instanceof Result.Failure ? null : objA);
            // Empty arrays are rejected along with invalid JSON.
            if (jSONArray == null || jSONArray.length() == 0) {
                return null;
            }
            Set set;
            if (isVideo) {
                Iterable list = AerialVideoStore.listVideos(context);
                ArrayList arrayList = new ArrayList(CollectionsKt.collectionSizeOrDefault(list, 10));
                Iterator it = list.iterator();
                while (it.hasNext()) {
                    arrayList.add(((ScreensaverVideo) it.next()).id);
                }
                set = CollectionsKt.toSet(arrayList);
            } else {
                Context context2 = WallpaperStore.appContext;
                Iterable list2 = (Iterable) WallpaperStore.items;
                ArrayList arrayList2 = new ArrayList();
                for (Object obj : list2) {
                    SetupItem mediaItem = (SetupItem) obj;
                    // Only Photo items count, and "photo:bingrotation" is excluded, so that id can
                    // never be picked.
                    if (mediaItem.action == PhotoCategory.Photo && !Intrinsics.areEqual(mediaItem.id, "photo:bingrotation")) {
                        arrayList2.add(obj);
                    }
                }
                ArrayList arrayList3 = new ArrayList(CollectionsKt.collectionSizeOrDefault(arrayList2, 10));
                Iterator it2 = arrayList2.iterator();
                while (it2.hasNext()) {
                    arrayList3.add(((SetupItem) it2.next()).id);
                }
                set = CollectionsKt.toSet(arrayList3);
            }
            // More entries than known ids must include a duplicate or unknown id, so this rejects
            // early before checking each one.
            if (jSONArray.length() > set.size()) {
                return null;
            }
            // LinkedHashSet keeps the ids in the array's order.
            LinkedHashSet hashSet = new LinkedHashSet();
            for (int i = 0; i < jSONArray.length(); i++) {
                Object objOpt = jSONArray.opt(i);
                String id = objOpt instanceof String ? (String) objOpt : null;
                // Each entry must be a string, a known id and not seen before; one bad entry
                // rejects the whole list, e.g. ["a","a"] fails on the second add.
                if (id == null || !set.contains(id) || !hashSet.add(id)) {
                    return null;
                }
            }
            return new HomeTask3(context, isVideo, hashSet, 4);
        }
    }
}

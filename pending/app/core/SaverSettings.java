package app.core;

import android.content.Context;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;

public abstract class SaverSettings {
    // duration key -> (online, video)
    public static final Object settingKeys;

    static {
        settingKeys = i.v_2.A(new h.b_2("saverPhotoSeconds", new h.b_2(Boolean.FALSE, Boolean.FALSE)), new h.b_2("saverVideoSeconds", new h.b_2(Boolean.FALSE, Boolean.TRUE)), new h.b_2("saverOnlinePhotoSeconds", new h.b_2(Boolean.TRUE, Boolean.FALSE)), new h.b_2("saverOnlineVideoSeconds", new h.b_2(Boolean.TRUE, Boolean.TRUE)));
    }

    /**
     * Returns an action for a known saver key with a valid value, and null for null arguments,
     * unknown keys or invalid values.
     */
    public static u.a_2 createSaver(Context context, String key, String value) {
        v.h_2.e(context, "context");
        if (key == null || value == null) {
            return null;
        }
        h.b_2 pairPair = (h.b_2) ((Map) settingKeys).get(key);
        if (pairPair != null) {
            boolean online = ((Boolean) pairPair.a).booleanValue();
            boolean video = ((Boolean) pairPair.b).booleanValue();
            // The online video duration key always yields null here.
            if (online && video) {
                return null;
            }
            // A null parse result rejects the value.
            Integer num = C.p_2.A(value);
            if (num == null) {
                return null;
            }
            // Accepted range is 1 to 3600 seconds for photos and 0 to 3600 for videos, so at most
            // one hour.
            int intValue = num.intValue();
            // photo durations start at 1 second, video durations may be 0
            if (intValue < (video ? 0 : 1) || intValue > 3600) {
                return null;
            }
            return new SaverSettingsWriter(online, context, video, intValue);
        } else {
            boolean isVideo = false;
            if (!v.h_2.a(key, "saverPhotoIds")) {
                if (!v.h_2.a(key, "saverVideoIds")) {
                    return null;
                }
                isVideo = true;
            }
            // The literal "all" selects every item instead of a list.
            if (v.h_2.a(value, "all")) {
                return new FlagAction(context, isVideo, 2);
            }
            Object objA;
            // Malformed JSON is caught and treated as no array, so the method returns null instead
            // of throwing.
            try {
                objA = new JSONArray(value);
            } catch (Throwable th) {
                objA = new h.c_2(th);
            }
            JSONArray jSONArray = (JSONArray) (objA instanceof h.c_2 ? null : objA);
            if (jSONArray == null || jSONArray.length() == 0) {
                return null;
            }
            Set set;
            if (isVideo) {
                Iterable list = AerialVideoStore.listVideos(context);
                ArrayList arrayList = new ArrayList(i.l_2.H(list, 10));
                Iterator it = list.iterator();
                while (it.hasNext()) {
                    arrayList.add(((ScreensaverVideo) it.next()).id);
                }
                set = i.j_2.h0(arrayList);
            } else {
                Context context2 = WallpaperStore.appContext;
                Iterable list2 = (Iterable) WallpaperStore.items;
                ArrayList arrayList2 = new ArrayList();
                for (Object obj : list2) {
                    MediaItem mediaItem = (MediaItem) obj;
                    // Only Photo items count, excluding the photo:bingrotation entry.
                    if (mediaItem.action == PhotoCategory.Photo && !v.h_2.a(mediaItem.id, "photo:bingrotation")) {
                        arrayList2.add(obj);
                    }
                }
                ArrayList arrayList3 = new ArrayList(i.l_2.H(arrayList2, 10));
                Iterator it2 = arrayList2.iterator();
                while (it2.hasNext()) {
                    arrayList3.add(((MediaItem) it2.next()).id);
                }
                set = i.j_2.h0(arrayList3);
            }
            // A list longer than the known ids must contain an unknown id or a duplicate, so it is
            // rejected before scanning.
            if (jSONArray.length() > set.size()) {
                return null;
            }
            LinkedHashSet hashSet = new LinkedHashSet();
            for (int i = 0; i < jSONArray.length(); i++) {
                Object objOpt = jSONArray.opt(i);
                String id = objOpt instanceof String ? (String) objOpt : null;
                // One non-string, unknown or duplicate id rejects the whole list. The
                // LinkedHashSet keeps the requested order.
                if (id == null || !set.contains(id) || !hashSet.add(id)) {
                    return null;
                }
            }
            return new HomeTask3(context, isVideo, hashSet, 4);
        }
    }
}

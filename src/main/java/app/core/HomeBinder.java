/*
 * Wrapper around one untyped target whose real type depends on which constructor built it. The int
 * constructor makes a list that addIntent and spread fill. The two-argument constructor makes a
 * map that isLimited and recordHit use as a per-key hit counter. The Object constructor takes a
 * HomeActivity, which refreshHome, clearCache and scheduleRefresh drive. Each method casts target
 * to the type it needs, so calling a method on a binder built for another kind throws
 * ClassCastException. The limiter methods synchronize on the binder itself, so checks and hits
 * from different threads see one consistent map.
 */
package app.core;

import android.content.Context;
import android.content.Intent;

import app.orchard.tv.lite.HomeActivity;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.Set;

public final class HomeBinder {
    /**
     * Its type is set by the constructor and trusted by every method through an unchecked cast.
     */
    public Object target;

    public HomeBinder(Object obj) {
        this.target = obj;
    }

    /**
     * Requires the list-backed form built by the int constructor.
     */
    public void addIntent(Intent intent) {
        ((ArrayList) this.target).add(intent);
    }

    /**
     * Appends every element of obj to the list. Null and empty arrays are ignored. Collection is
     * tested before Iterable so that a collection goes through one addAll instead of a loop. An
     * Iterator is drained. Anything else, including primitive arrays such as int[], which are not
     * Object[], throws UnsupportedOperationException.
     */
    public void spread(Object obj) {
        ArrayList arrayList = (ArrayList) this.target;
        if (obj != null) {
            if (!(obj instanceof Object[])) {
                if (obj instanceof Collection) {
                    arrayList.addAll((Collection) obj);
                    return;
                }
                if (obj instanceof Iterable) {
                    for (Object obj2 : (Iterable) obj) {
                        arrayList.add(obj2);
                    }
                    return;
                } else if (obj instanceof Iterator) {
                    Iterator it = (Iterator) obj;
                    while (it.hasNext()) {
                        arrayList.add(it.next());
                    }
                    return;
                } else {
                    throw new UnsupportedOperationException("Don't know how to spread ".concat(String.valueOf(obj.getClass())));
                }
            }
            Object[] objArr = (Object[]) obj;
            if (objArr.length > 0) {
                // Growing the list once before adding the array avoids repeated resizing.
                arrayList.ensureCapacity(arrayList.size() + objArr.length);
                Collections.addAll(arrayList, objArr);
                return;
            }
        }
    }

    public void refreshHome() {
        HomeActivity homeActivity = (HomeActivity) this.target;
        LauncherBoard launcherBoard = homeActivity.homeView;
        HomeMenuPanel homeMenuPanel = null;
        // homeView is set late. Calling this before the activity has created it throws an
        // uninitialized-property error.
        if (launcherBoard == null) {
            Intrinsics.throwUninitializedPropertyAccessException("home");
            throw null;
        }
        // The layout is refreshed before the clock and weather update and before the layout-change
        // check run against it.
        launcherBoard.refreshLayout();
        homeActivity.updateClockWeather();
        homeActivity.refreshIfLayoutChanged();
        LauncherBoard launcherBoard2 = homeActivity.homeView;
        if (launcherBoard2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("home");
            throw null;
        }
        // A status fetch is only attempted while the board still has no capacity sample.
        if (!launcherBoard2.getHasCapacitySample$lite_release()) {
            homeActivity.maybeFetchStatus();
        }
        // Only the topmost panel is considered; a menu panel lower in the stack is left alone.
        Object T = CollectionsKt.lastOrNull(homeActivity.panelStack);
        if (T instanceof HomeMenuPanel) {
            homeMenuPanel = (HomeMenuPanel) T;
        }
        if (homeMenuPanel != null) {
            // In section 13, with a preview card shown and settings unlocked, only the avatars are
            // refreshed. Every other case does a full reload and reselect.
            if (homeMenuPanel.selectedSection == 13 && homeMenuPanel.previewCard != null) {
                if (!Settings2.isLocked()) {
                    homeMenuPanel.refreshAvatars();
                    return;
                }
            }
            homeMenuPanel.reloadAndReselect();
        }
    }

    /**
     * Reloads the wallpaper items and, when z is true, also schedules a wallpaper update.
     */
    public void clearCache(boolean z) {
        HomeActivity homeActivity = (HomeActivity) this.target;
        Context context = WallpaperStore.appContext;
        WallpaperStore.reloadItems();
        if (z) {
            Set set = HomeActivity.SETTINGS_PACKAGES;
            homeActivity.scheduleWallpaperUpdate();
        }
        Object T = CollectionsKt.lastOrNull(homeActivity.panelStack);
        HomeMenuPanel homeMenuPanel = null;
        if (T instanceof HomeMenuPanel) {
            homeMenuPanel = (HomeMenuPanel) T;
        }
        if (homeMenuPanel != null) {
            // The shared bitmap cache is emptied and pending loads are cancelled before the
            // reload, so the reload starts with an empty cache and no earlier loads still in
            // flight.
            HomeMenuPanel.bitmapCache.evictAll();
            homeMenuPanel.cancelPendingLoads();
            homeMenuPanel.reloadAndReselect();
        }
    }

    /**
     * Updates the clock and weather display at once, then calls HomeHelpers.maybeRefreshWeather
     * with two callbacks bound to the activity.
     */
    public void scheduleRefresh() {
        HomeActivity homeActivity = (HomeActivity) this.target;
        Set set = HomeActivity.SETTINGS_PACKAGES;
        homeActivity.updateClockWeather();
        HomeActionHandler homeActionHandler = new HomeActionHandler(homeActivity, 13);
        HomeHelpers.maybeRefreshWeather(4, new HomeAction3(homeActivity, 20), homeActionHandler);
    }

    /**
     * List-backed form for addIntent and spread; i is only the initial capacity.
     */
    public HomeBinder(int i) {
        this.target = new ArrayList<>(i);
    }

    /**
     * The web router's rate limiter: an access-ordered map of remote address -> (window start,
     * misses); true sets access order, which the 128-key eviction in recordHit relies on.
     */
    public HomeBinder(int capacity, boolean accessOrder) {
        this.target = new java.util.LinkedHashMap<>(capacity, 0.75F, accessOrder);
    }

    /** True when the key has hit the cap of 12 within its current one-minute window. */
    public static boolean isLimited(HomeBinder limiter, String key) {
        long now = android.os.SystemClock.elapsedRealtime();
        synchronized (limiter) {
            kotlin.Pair entry = (kotlin.Pair) ((java.util.LinkedHashMap) limiter.target).get(key);
            // A key with no entry, or with fewer than 12 hits, is never limited. 12 is the most
            // recordHit ever stores.
            if (entry == null || ((Number) entry.getSecond()).intValue() < 12) {
                return false;
            }
            long elapsed = now - ((Number) entry.getFirst()).longValue();
            // A window start of 10,000 ms still limits at 55,000 ms, since 45,000 ms have elapsed.
            // At 70,000 ms the key is free again, even though its stored count stays 12 until the
            // next recordHit replaces it.
            return 0L <= elapsed && elapsed < 60000L;
        }
    }

    /**
     * Counts a hit for the key: (window start, count), the count capped at 12 and restarted once
     * the one-minute window has passed. Keeps at most 128 keys, dropping the least recently used.
     */
    public static void recordHit(HomeBinder limiter, String key) {
        long now = android.os.SystemClock.elapsedRealtime();
        synchronized (limiter) {
            java.util.LinkedHashMap hits = (java.util.LinkedHashMap) limiter.target;
            kotlin.Pair entry = (kotlin.Pair) hits.get(key);
            // Uses −1 when there is no entry so that the window test below fails and a new window
            // is started.
            long elapsed = entry != null ? now - ((Number) entry.getFirst()).longValue() : -1L;
            if (entry != null && 0L <= elapsed && elapsed < 60000L) {
                int next = ((Number) entry.getSecond()).intValue() + 1;
                // The original start time is kept, so the window does not slide. Hits at 0 s, 30 s
                // and 59 s all count toward the window that began at 0 s, and a fourth hit at 61 s
                // starts a new one.
                hits.put(key, new kotlin.Pair(entry.getFirst(), Math.min(next, 12)));
            } else {
                // Also used when the old window has passed: the count restarts at 1 from now.
                hits.put(key, new kotlin.Pair(now, 1));
            }
            // In an access-ordered map, get and put both move a key to the end, so the first key
            // is the one touched longest ago. Removing a single key is enough because each call
            // adds at most one.
            if (hits.size() > 128) {
                hits.remove(CollectionsKt.first(hits.keySet()));
            }
        }
    }
}

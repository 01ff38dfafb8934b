/*
 * Wraps one untyped value whose meaning depends on the constructor. It can be an ArrayList that
 * collects intents and spread items, a HomeActivity whose screens get refreshed, or an
 * access-ordered LinkedHashMap used as a per-key hit limiter. Each method casts value to the type
 * it expects, so calling a method on an instance built for another role throws ClassCastException.
 * The two static limiter methods lock on the instance, so a check and a hit never interleave on
 * the shared map.
 */
package app.launcher;

import android.content.Intent;
import android.os.SystemClock;

import app.orchard.tv.lite.HomeActivity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Set;

import kotlin.Pair;
import kotlin.collections.CollectionsKt;

/**
 * Holds a list, an access-ordered map or the home activity, depending on the constructor used.
 */
public final class HomeCoordinator {

    /**
     * Set by a constructor, and left null when the two-argument constructor is given mode 3.
     */
    public Object value;

    public void addIntent(Intent intent) {
        ((ArrayList) this.value).add(intent);
    }

    /**
     * Appends elements in order from an array, collection, iterable or iterator. Null adds
     * nothing, an empty array is skipped, and any other type throws UnsupportedOperationException
     * naming its class.
     */
    public void addSpread(Object values) {
        ArrayList list = (ArrayList) this.value;
        if (values == null) {
            return;
        }

        if (values instanceof Object[]) {
            if (((Object[]) values).length > 0) {
                // Grows the backing array once for the whole batch rather than once per element.
                list.ensureCapacity(list.size() + ((Object[]) values).length);
                Collections.addAll(list, (Object[]) values);
            }

        } else if (values instanceof Collection) {
            list.addAll((Collection) values);
        } else {
            Iterator iterator;
            Iterator elements;
            if (values instanceof Iterable) {
                elements = ((Iterable) values).iterator();

                while (elements.hasNext()) {
                    Object element = elements.next();
                    list.add(element);
                }

            } else if (values instanceof Iterator) {
                iterator = (Iterator) values;

                while (iterator.hasNext()) {
                    list.add(iterator.next());
                }

            } else {
                StringBuilder message = (new StringBuilder()).append("Don't know how to spread ");
                Class type = values.getClass();
                throw new UnsupportedOperationException(message.append(type).toString());
            }
        }
    }


    /**
     * Refreshes the launcher bar, clock, weather and wallpaper, then updates the top screen. A
     * SettingsPanel on top keeps its scroll position, and a ProfileHeaderView on top refreshes its
     * avatar.
     */
    public void refreshHome() {
        HomeActivity home = (HomeActivity) this.value;
        LauncherBarView homeView = home.homeView;
        ProfileHeaderView profile = null;
        homeView.refresh();
        home.refreshClockWeather();
        home.checkWallpaperChange();
        Object top = CollectionsKt.lastOrNull(home.screenStack);
        SettingsPanel panel;
        if (top instanceof SettingsPanel) {
            panel = (SettingsPanel) top;
        } else {
            panel = null;
        }

        if (panel != null) {
            panel.refreshKeepingPosition();
        }

        // The top is read again after the settings refresh. An empty stack gives null, so neither
        // update runs.
        top = CollectionsKt.lastOrNull(home.screenStack);
        if (top instanceof ProfileHeaderView) {
            profile = (ProfileHeaderView) top;
        }

        if (profile != null) {
            profile.updateAvatar();
        }
    }


    /**
     * Resets AppIo and optionally requests an app reload. If a SettingsPanel is on top, the shared
     * SettingsPanel cache is evicted before the panel refreshes, so the refresh does not reuse
     * cached entries.
     */
    public void refreshIcons(boolean reloadApps) {
        HomeActivity home = (HomeActivity) this.value;

        AppIo.reset();
        if (reloadApps) {
            home.requestRefresh();
        }

        Object top = CollectionsKt.lastOrNull(home.screenStack);
        SettingsPanel panel;
        if (top instanceof SettingsPanel) {
            panel = (SettingsPanel) top;
        } else {
            panel = null;
        }

        if (panel != null) {
            SettingsPanel.cache.evictAll();
            panel.refreshKeepingPosition();
        }

    }

    /**
     * True when the key has hit the cap of 12 within its current one-minute window.
     */
    public static boolean isLimited(HomeCoordinator limiter, String key) {
        // Uses the monotonic elapsed-realtime clock, so changing the wall clock does not move any
        // window.
        long now = SystemClock.elapsedRealtime();
        synchronized (limiter) {
            Pair entry = (Pair) ((LinkedHashMap) limiter.value).get(key);
            boolean limited = false;
            if (entry != null) {
                if (((Number) entry.getSecond()).intValue() >= 12) {
                    long elapsed = now - ((Number) entry.getFirst()).longValue();
                    // A negative elapsed time, or one of 60 000 ms or more, falls outside the
                    // window. So a key at the cap stops being limited once its minute ends, even
                    // before recordHit resets it.
                    if (0L <= elapsed && elapsed < 60000L) {
                        limited = true;
                    }
                }
                return limited;
            }
        }
        return false;
    }

    /**
     * Counts a hit for the key: stored as (window start, count), the count capped at 12
     * and reset once the one-minute window has passed. Keeps at most 128 keys.
     */
    public static void recordHit(HomeCoordinator limiter, String key) {
        long now = SystemClock.elapsedRealtime();
        synchronized (limiter) {
            Pair entry = (Pair) ((LinkedHashMap) limiter.value).get(key);
            int count = 1;
            boolean withinWindow;
            if (entry != null) {
                long elapsed = now - ((Number) entry.getFirst()).longValue();
                withinWindow = 0L <= elapsed && elapsed < 60000L;
            } else {
                withinWindow = false;
            }
            LinkedHashMap hits = (LinkedHashMap) limiter.value;
            // Within the window the original start is kept; otherwise the window restarts at now
            // with count 1. Example: (1000, 11) hit at 30 000 gives (1000, 12). A further hit at
            // 40 000 stays (1000, 12). A hit at 61 000, elapsed 60 000, gives (61 000, 1).
            if (withinWindow) {
                now = ((Number) entry.getFirst()).longValue();
            }
            Long start = now;
            if (withinWindow) {
                int next = ((Number) entry.getSecond()).intValue() + 1;
                count = next > 12 ? 12 : next;
            }
            Integer boxedCount = count;
            hits.put(key, new Pair(start, boxedCount));
            // The map is access-ordered, so get and put move a key to the end and the first key is
            // the least recently used. Each call adds at most one key, so removing one entry holds
            // the size at 128.
            if (((LinkedHashMap) limiter.value).size() > 128) {
                LinkedHashMap map = (LinkedHashMap) limiter.value;
                Set keys = map.keySet();
                map.remove(CollectionsKt.first(keys));
            }
        }
    }

    public HomeCoordinator(Object value) {
        this.value = value;
    }

    /**
     * The capacity only presizes the list; it starts empty.
     */
    public HomeCoordinator(int capacity) {
        this.value = new ArrayList<>(capacity);
    }

    /**
     * The true third argument makes the map access-ordered, which the limiter's
     * least-recently-used eviction relies on. The marker flag is not read.
     */
    public HomeCoordinator(int mode, boolean marker) {
        switch (mode) {
            case 3:
                return;
            default:
                this.value = new LinkedHashMap<>(64, 0.75F, true);
                return;
        }
    }

}

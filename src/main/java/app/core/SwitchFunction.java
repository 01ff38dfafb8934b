/*
 * One Kotlin single-argument function class whose behaviour is chosen by kind, with first and
 * second holding captured values whose types depend on kind. Kind 0 replaces a regex placeholder
 * match, kind 1 routes an Intent into the home activity, kind 2 renames a folder, kind 3 writes
 * the seen-quiz list into a preferences editor, kind 4 stores a photo interval, and any other kind
 * handles the result of a PIN check. Each branch casts first, second and the argument blindly, so
 * a constructor call must pair each kind with matching types.
 */
package app.core;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.text.TextUtils;

import app.halotv.launcher.lite.R;
import app.orchard.tv.lite.HomeActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.RandomAccess;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.MatchResult;

public final class SwitchFunction implements Function1 {
    public final Object first;
    public final Object second;
    public final int kind;

    /**
     * The caller must pass first and second in the types the chosen kind casts them to; a mismatch
     * fails with ClassCastException only on invoke.
     */
    public SwitchFunction(Object first, Object second, int kind) {
        this.kind = kind; this.first = first; this.second = second;
    }

    @Override
    public final Object invoke(Object o) {
        switch (kind) {
            case 0: {
                Intrinsics.checkNotNullParameter((MatchResult) o, "match");
                List matchGroups = ((MatchResult) o).getGroupValues();
                Intrinsics.checkNotNull(matchGroups);
                // Group 1 of the match is taken as the placeholder key, so the pattern must have
                // at least one capture group.
                String str = (String) matchGroups.get(1);
                // The key "guardStep" is answered with first directly, without HTML-encoding and
                // without reading the map.
                if (Intrinsics.areEqual(str, "guardStep")) {
                    return (String) first;
                }
                LinkedHashMap map = (LinkedHashMap) second;
                Object value = map.get(str);
                // A null lookup alone is not enough to fail: the key must also be absent, and then
                // the missing key throws.
                if (value == null && !map.containsKey(str)) {
                    throw new NoSuchElementException("Key " + str + " is missing in the map.");
                }
                // Map values are HTML-encoded before being substituted, so characters such as <
                // and & arrive as entities.
                String encoded = TextUtils.htmlEncode((String) value);
                Intrinsics.checkNotNullExpressionValue(encoded, "htmlEncode(...)");
                return encoded;
            }
            case 1: {
                Screen mode = (Screen) first;
                HomeActivity activity = (HomeActivity) second;
                Intent intent = (Intent) o;
                Intrinsics.checkNotNullParameter(intent, "it");
                // Overlays are dismissed for every screen except Setup before the intent is
                // handled.
                if (mode != Screen.Setup) {
                    activity.dismissOverlays();
                }
                activity.handleIntent(intent);
                return Unit.INSTANCE;
            }
            case 2: {
                HomeActivity activity = (HomeActivity) first;
                Folder entry = (Folder) second;
                String name = (String) o;
                Intrinsics.checkNotNullParameter(name, "name");
                FolderLayoutStore layout = activity.layout;
                // An unset layout throws the Kotlin uninitialised-property exception; the throw
                // null after it is never reached.
                if (layout == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("layout");
                    throw null;
                }
                // The rename is saved and the home screen refreshed afterwards so the new name is
                // stored and shown.
                layout.renameFolder(entry.id, name);
                activity.saveLayout();
                activity.refreshHome();
                return Unit.INSTANCE;
            }
            case 3: {
                SharedPreferences.Editor editor = (SharedPreferences.Editor) o;
                Intrinsics.checkNotNullParameter(editor, "$this$put");
                Iterable iterable = (List) second;
                ArrayList arrayList = new ArrayList(CollectionsKt.collectionSizeOrDefault(iterable, 10));
                for (QuizQuestion quizQuestion : (Iterable<QuizQuestion>) iterable) {
                    arrayList.add(quizQuestion.prompt);
                }
                // Existing entries from first come before the new prompts, and distinct keeps the
                // first occurrence, so a prompt already seen keeps its older position.
                List list = CollectionsKt.distinct(CollectionsKt.plus((List) first, arrayList));
                // Keep only the last 180 entries.
                int size = list.size();
                // Example: 170 stored entries plus 20 new distinct prompts give 190, so indices 10
                // to 189 are kept and the 10 oldest are dropped.
                if (180 >= size) {
                    list = CollectionsKt.toList(list);
                } else {
                    ArrayList lastItems = new ArrayList(180);
                    if (list instanceof RandomAccess) {
                        // Random-access lists are copied by index; other lists are walked with an
                        // iterator starting at the cut point, avoiding repeated linear get calls.
                        for (int index = size - 180; index < size; index++) {
                            lastItems.add(list.get(index));
                        }
                    } else {
                        Iterator iterator = list.listIterator(size - 180);
                        while (iterator.hasNext()) {
                            lastItems.add(iterator.next());
                        }
                    }
                    list = lastItems;
                }
                // Entries are joined with newlines; limit -1 means no truncation, so the "..."
                // marker never appears.
                editor.putString("quiz_seen", CollectionsKt.joinToString(list, "\n", "", "", -1, "...", null));
                return Unit.INSTANCE;
            }
            case 4: {
                int intValue = (Integer) o;
                Context context = ((LabelButton) first).getContext();
                Intrinsics.checkNotNullExpressionValue(context, "getContext(...)");
                // Only values from 1 to 3600 are stored; anything else leaves the preference
                // unchanged, but the panel is still reloaded.
                if (1 <= intValue && intValue < 3601) {
                    context.getSharedPreferences("online_saver", 0).edit().putInt("photo_seconds", intValue).apply();
                }
                ((HomeMenuPanel) second).reloadAndReselect();
                return Unit.INSTANCE;
            }
            default: {
                PinPad pinPad = (PinPad) first;
                boolean success = (Boolean) o;
                Object pending = pinPad.pending;
                AuthMode mode = pinPad.mode;
                // The result is applied only when second is still the pad's pending request, so a
                // reply to an older request is ignored.
                if (pending == second) {
                    pinPad.pending = null;
                    // Clearing pending and the entered text first means the dots redraw empty
                    // whether the check passed or failed.
                    pinPad.entered = "";
                    if (success) {
                        if (mode == AuthMode.Unlock) {
                            // A successful unlock stays valid for 600000 ms, that is ten minutes
                            // of elapsed realtime, which does not jump when the wall clock is
                            // changed.
                            Settings2.unlockTime = SystemClock.elapsedRealtime() + 600000L;
                        }
                        pinPad.onResult.invoke();
                    } else {
                        int n;
                        if (mode == AuthMode.Create) {
                            n = R.string.pin_save_failed;
                        } else {
                            SharedPreferences prefs = Settings2.prefs;
                            if (prefs == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("prefs");
                                throw null;
                            }
                            // Outside Create mode a failure shows the cooldown message while
                            // PinManager reports a cooldown for "tv", and the wrong-PIN message
                            // otherwise.
                            n = PinManager.isCoolingDown(prefs, "tv", (System.currentTimeMillis()), SystemClock.elapsedRealtime())
                                    ? R.string.pin_cooldown : R.string.pin_wrong;
                        }
                        // The message resource is set before rebuilding so the rebuilt pad shows
                        // it while keeping the focused key.
                        pinPad.messageRes = n;
                        pinPad.rebuildKeepingFocus();
                    }
                }
                return Unit.INSTANCE;
            }
        }
    }
}

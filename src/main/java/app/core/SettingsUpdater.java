/*
 * Runs one of many small behaviours behind a single Function1, chosen by the mode fixed at
 * construction, so one class can stand in for many different lambdas. The argument's type depends
 * on the mode: a Function0 for 2, a SharedPreferences.Editor for 3, a String for 5, 6 and the
 * default branch, an Integer for 9, 10, 18 and 21, Unit for the always-true modes, a Boolean for
 * the setting writers, a SoundScheme for 23 and a CapsuleView for 27. The writer modes change
 * static state on ScreenTimeManager or Settings2 and need its prefs to be assigned first. An
 * argument of the wrong type for the mode fails with a ClassCastException.
 */
package app.core;

import android.content.SharedPreferences;
import android.graphics.BitmapFactory;

import app.orchard.tv.lite.HomeActivity;

import java.util.Set;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

/**
 * One Function1 shared by many small callbacks, chosen by mode: an action runner, a prefs writer,
 * line filters, option-row pickers, setting writers of the screensaver and sound rows, the default
 * focus listener and the support page's image source.
 */
public final class SettingsUpdater implements Function1 {
    /**
     * Any value without its own case, such as 0, 1 or 28, takes the default branch and treats the
     * argument as a string.
     */
    public final int mode;

    public SettingsUpdater(int i) {
        this.mode = i;
    }

    @Override
    public final Object invoke(Object obj) {
        String str;
        switch (this.mode) {
            case 2: {
                Function0 action = (Function0) obj;
                Set set = HomeActivity.SETTINGS_PACKAGES;
                Intrinsics.checkNotNullParameter(action, "it");
                // The action runs synchronously on the caller's thread and its own result is
                // dropped, so a Function1 caller can execute a Function0.
                action.invoke();
                return Unit.INSTANCE;
            }
            case 3: {
                // Copies the shared "allowed" string into a per-kind key ("allowed_" + kind id). A
                // missing value is stored as "". Throws if ScreenTimeManager.prefs was never set.
                SharedPreferences.Editor editor = (SharedPreferences.Editor) obj;
                Intrinsics.checkNotNullParameter(editor, "$this$put");
                StringBuilder sb = new StringBuilder();
                sb.append("allowed_");
                // The suffix is the current screen-time kind's key, so a kind with key "kids"
                // writes "allowed_kids" and one with key "elders" writes "allowed_elders".
                sb.append(ScreenTimeManager.mode.key);
                String key = sb.toString();
                SharedPreferences prefs = ScreenTimeManager.prefs;
                if (prefs != null) {
                    String string = prefs.getString("allowed", "");
                    if (string != null) {
                        str = string;
                    } else {
                        str = "";
                    }
                    // Only the editor is filled here; committing or applying it is left to whoever
                    // passed the editor in.
                    editor.putString(key, str);
                    return Unit.INSTANCE;
                }
                // throwUninitializedPropertyAccessException always throws, so the throw null after
                // it is never reached and only gives this path an ending Java accepts.
                Intrinsics.throwUninitializedPropertyAccessException("prefs");
                throw null;
            }
            case 5: {
                String text = (String) obj;
                Intrinsics.checkNotNullParameter(text, "it");
                // True when the text has any non-whitespace character: "" and "   " give false, "
                // a " gives true. Mode 6 applies the same test.
                return Boolean.valueOf(!StringsKt.isBlank(text));
            }
            case 6: {
                String text = (String) obj;
                Intrinsics.checkNotNullParameter(text, "it");
                return Boolean.valueOf(!StringsKt.isBlank(text));
            }
            case 9:
                // True only for exactly 1, so 0, 2 and -1 give false; a null argument fails on
                // unboxing.
                return Boolean.valueOf(((Integer) obj).intValue() == 1);
            case 10:
                // areEqual compares with a boxed Integer -1, so null gives false, and a Long of -1
                // also gives false because equals checks the type.
                return Boolean.valueOf(Intrinsics.areEqual(obj, -1));
            case 7:
                // Modes 7, 8 and 11 to 13 always return true after the null check.
                Intrinsics.checkNotNullParameter((Unit) obj, "it");
                return Boolean.TRUE;
            case 8:
                Intrinsics.checkNotNullParameter((Unit) obj, "it");
                return Boolean.TRUE;
            case 11:
                Intrinsics.checkNotNullParameter((Unit) obj, "it");
                return Boolean.TRUE;
            case 12:
                Intrinsics.checkNotNullParameter((Unit) obj, "it");
                return Boolean.TRUE;
            case 13:
                Intrinsics.checkNotNullParameter((Unit) obj, "it");
                return Boolean.TRUE;
            case 15: {
                // A null Boolean fails here on unboxing, before the field or prefs change.
                boolean enabled = (Boolean) obj;
                // Modes 15 to 17, 19 and 22 set the in-memory field before persisting. If prefs is
                // uninitialized, the field has already changed when the exception is thrown.
                Settings2.flipClock24Hour = enabled;
                SharedPreferences prefs = Settings2.prefs;
                if (prefs != null) {
                    HttpUtils.putBooleanPref(prefs, "flip_clock_24_hour", enabled);
                    return Unit.INSTANCE;
                }
                Intrinsics.throwUninitializedPropertyAccessException("prefs");
                throw null;
            }
            case 16: {
                boolean enabled = (Boolean) obj;
                Settings2.flipClockDimText = enabled;
                SharedPreferences prefs = Settings2.prefs;
                if (prefs != null) {
                    HttpUtils.putBooleanPref(prefs, "flip_clock_dim_text", enabled);
                    return Unit.INSTANCE;
                }
                Intrinsics.throwUninitializedPropertyAccessException("prefs");
                throw null;
            }
            case 17: {
                boolean enabled = (Boolean) obj;
                Settings2.flipClockSeconds = enabled;
                SharedPreferences prefs = Settings2.prefs;
                if (prefs != null) {
                    HttpUtils.putBooleanPref(prefs, "flip_clock_seconds", enabled);
                    return Unit.INSTANCE;
                }
                Intrinsics.throwUninitializedPropertyAccessException("prefs");
                throw null;
            }
            case 18: {
                int style = (Integer) obj;
                // Unlike the boolean writers, modes 18, 20, 21 and 23 pass the value to a
                // Settings2 setter instead of writing the field and prefs here.
                Settings2.setFlipClockSecondsStyle(style);
                return Unit.INSTANCE;
            }
            case 19: {
                boolean enabled = (Boolean) obj;
                Settings2.autoCleanIdle = enabled;
                SharedPreferences prefs = Settings2.prefs;
                if (prefs != null) {
                    HttpUtils.putBooleanPref(prefs, "auto_clean_idle", enabled);
                    return Unit.INSTANCE;
                }
                Intrinsics.throwUninitializedPropertyAccessException("prefs");
                throw null;
            }
            case 20: {
                boolean enabled = (Boolean) obj;
                Settings2.setScreensaverClock(enabled);
                return Unit.INSTANCE;
            }
            case 21: {
                int minutes = (Integer) obj;
                Settings2.setScreensaverMinutes(minutes);
                return Unit.INSTANCE;
            }
            case 22: {
                boolean enabled = (Boolean) obj;
                Settings2.backStartsScreensaver = enabled;
                SharedPreferences prefs = Settings2.prefs;
                if (prefs != null) {
                    HttpUtils.putBooleanPref(prefs, "back_starts_screensaver", enabled);
                    return Unit.INSTANCE;
                }
                Intrinsics.throwUninitializedPropertyAccessException("prefs");
                throw null;
            }
            case 23: {
                SoundScheme sound = (SoundScheme) obj;
                Intrinsics.checkNotNullParameter(sound, "it");
                Settings2.setUiSoundsKind(sound);
                // applySettings runs only after the new scheme has been handed to Settings2, so
                // the player is refreshed once the choice is already stored.
                SoundPlayer.instance.applySettings();
                return Unit.INSTANCE;
            }
            case 27:
                // Default focus listener of a FocusGrid: nothing to do.
                Intrinsics.checkNotNullParameter((CapsuleView) obj, "it");
                return Unit.INSTANCE;
            default: {
                // Mode 28: the support page's image source, the QR code of the address it is given
                // (the feedback page's diagnostics link).
                String address = (String) obj;
                Intrinsics.checkNotNullParameter(address, "it");
                return Companions.codeBitmap(address, 8, 0);
            }
        }
    }
}

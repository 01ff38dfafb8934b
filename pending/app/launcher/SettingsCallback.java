package app.launcher;

import android.content.SharedPreferences;

import app.orchard.tv.lite.HomeActivity;

import java.util.Arrays;
import java.util.Locale;
import java.util.Set;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

/**
 * One Function1 shared by many small callbacks, chosen by mode: a counter, setting writers,
 * predicates and mappers. Any mode above 23 maps a Program to its key.
 */
public final class SettingsCallback implements Function1 {
    public final int mode;

    public SettingsCallback(int i) {
        this.mode = i;
    }

    @Override
    public final Object invoke(Object obj) {
        String str;
        switch (this.mode) {
            case 0: {
                // Returns the input plus one.
                int intValue = (Integer) obj;
                Set set = HomeActivity.settingsPackages;
                return Integer.valueOf(intValue + 1);
            }
            case 1: {
                Function0 action = (Function0) obj;
                Set set = HomeActivity.settingsPackages;
                Intrinsics.checkNotNullParameter(action, "it");
                // Runs the given action and returns Unit.
                action.invoke();
                return Unit.INSTANCE;
            }
            case 2:
                // Only null-checks its argument.
                Intrinsics.checkNotNullParameter((String) obj, "it");
                return Unit.INSTANCE;
            case 3: {
                // Copies the shared "allowed" string into a per-kind key ("allowed_" + kind id). A
                // missing value is stored as "". Throws if ParentalController.prefs was never set.
                SharedPreferences.Editor editor = (SharedPreferences.Editor) obj;
                Intrinsics.checkNotNullParameter(editor, "$this$put");
                StringBuilder sb = new StringBuilder();
                sb.append("allowed_");
                sb.append(ParentalController.kind.id);
                String key = sb.toString();
                SharedPreferences prefs = ParentalController.prefs;
                if (prefs != null) {
                    String string = prefs.getString("allowed", "");
                    if (string != null) {
                        str = string;
                    } else {
                        str = "";
                    }
                    editor.putString(key, str);
                    return Unit.INSTANCE;
                }
                Intrinsics.throwUninitializedPropertyAccessException("prefs");
                throw null;
            }
            case 4: {
                String text = (String) obj;
                Intrinsics.checkNotNullParameter(text, "it");
                return Boolean.valueOf(!StringsKt.isBlank(text));
            }
            case 5: {
                String text = (String) obj;
                Intrinsics.checkNotNullParameter(text, "it");
                return Boolean.valueOf(!StringsKt.isBlank(text));
            }
            case 6:
                // True only for exactly 1.
                return Boolean.valueOf(((Integer) obj).intValue() == 1);
            case 7:
                // True only for an Integer -1; a Long -1 compares unequal.
                return Boolean.valueOf(Intrinsics.areEqual(obj, -1));
            case 8:
                // Modes 8 to 10 always return true after the null check.
                Intrinsics.checkNotNullParameter((Unit) obj, "it");
                return Boolean.TRUE;
            case 9:
                Intrinsics.checkNotNullParameter((Unit) obj, "it");
                return Boolean.TRUE;
            case 10:
                Intrinsics.checkNotNullParameter((Unit) obj, "it");
                return Boolean.TRUE;
            case 11: {
                Shortcut shortcut = (Shortcut) obj;
                Intrinsics.checkNotNullParameter(shortcut, "it");
                return shortcut.page;
            }
            case 12: {
                boolean enabled = (Boolean) obj;
                SharedPreferences settings = AppSettings.prefs;
                // Modes 12, 16, 17 and 19 set the in-memory field before persisting. If prefs is
                // uninitialized, the field has already changed when the exception is thrown.
                AppSettings.flipClockSeconds = enabled;
                SharedPreferences prefs = AppSettings.prefs;
                if (prefs != null) {
                    PrefUtils.putBoolean(prefs, "flip_clock_seconds", enabled);
                    return Unit.INSTANCE;
                }
                Intrinsics.throwUninitializedPropertyAccessException("prefs");
                throw null;
            }
            case 13: {
                int style = (Integer) obj;
                SharedPreferences settings = AppSettings.prefs;
                AppSettings.setFlipClockSecondsStyle(style);
                return Unit.INSTANCE;
            }
            case 14: {
                boolean enabled = (Boolean) obj;
                SharedPreferences settings = AppSettings.prefs;
                AppSettings.setScreensaverClock(enabled);
                return Unit.INSTANCE;
            }
            case 15: {
                int minutes = (Integer) obj;
                SharedPreferences settings = AppSettings.prefs;
                AppSettings.setScreensaverMinutes(minutes);
                return Unit.INSTANCE;
            }
            case 16: {
                boolean enabled = (Boolean) obj;
                SharedPreferences settings = AppSettings.prefs;
                AppSettings.backStartsScreensaver = enabled;
                SharedPreferences prefs = AppSettings.prefs;
                if (prefs != null) {
                    PrefUtils.putBoolean(prefs, "back_starts_screensaver", enabled);
                    return Unit.INSTANCE;
                }
                Intrinsics.throwUninitializedPropertyAccessException("prefs");
                throw null;
            }
            case 17: {
                boolean enabled = (Boolean) obj;
                SharedPreferences settings = AppSettings.prefs;
                AppSettings.flipClock24Hour = enabled;
                SharedPreferences prefs = AppSettings.prefs;
                if (prefs != null) {
                    PrefUtils.putBoolean(prefs, "flip_clock_24_hour", enabled);
                    return Unit.INSTANCE;
                }
                Intrinsics.throwUninitializedPropertyAccessException("prefs");
                throw null;
            }
            case 18: {
                Sound sound = (Sound) obj;
                Intrinsics.checkNotNullParameter(sound, "it");
                SharedPreferences settings = AppSettings.prefs;
                AppSettings.setUiSoundsKind(sound);
                // The UI sound player is reloaded so the new sound kind takes effect.
                UiSoundPlayer.instance.reload();
                return Unit.INSTANCE;
            }
            case 19: {
                boolean enabled = (Boolean) obj;
                SharedPreferences settings = AppSettings.prefs;
                AppSettings.autoCleanIdle = enabled;
                SharedPreferences prefs = AppSettings.prefs;
                if (prefs != null) {
                    PrefUtils.putBoolean(prefs, "auto_clean_idle", enabled);
                    return Unit.INSTANCE;
                }
                Intrinsics.throwUninitializedPropertyAccessException("prefs");
                throw null;
            }
            case 20: {
                Byte b = (Byte) obj;
                b.byteValue();
                // Two-digit lowercase hex, independent of locale. Examples: byte 10 gives "0a";
                // byte -1 gives "ff".
                String format = String.format(Locale.ROOT, "%02x", Arrays.copyOf(new Object[]{b}, 1));
                return format;
            }
            case 21: {
                ScreensaverVideo screensaverVideo = (ScreensaverVideo) obj;
                Intrinsics.checkNotNullParameter(screensaverVideo, "it");
                return screensaverVideo.id;
            }
            case 22:
                Intrinsics.checkNotNullParameter((FocusableTileView) obj, "it");
                return Unit.INSTANCE;
            case 23: {
                String path = (String) obj;
                Intrinsics.checkNotNullParameter(path, "it");
                AvatarStore avatarStore = HaloServer.store;
                return AvatarStore.loadBitmap(path, 5);
            }
            default: {
                Program program = (Program) obj;
                Intrinsics.checkNotNullParameter(program, "it");
                return program.key;
            }
        }
    }
}

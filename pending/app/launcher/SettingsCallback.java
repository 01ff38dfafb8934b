/*
 * Function1 whose mode selects a small conversion of its argument; each branch casts the argument
 * to the type it expects, so a mismatched argument throws ClassCastException.
 */
package app.launcher;

import app.orchard.tv.lite.HomeActivity;

import java.util.Arrays;
import java.util.Locale;
import java.util.Set;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

/**
 * The modes of the 4.1 SettingsCallback that app.core SettingsUpdater (moved from it) has no use for.
 * Any mode above 23 maps a Program to its key.
 */
public final class SettingsCallback implements Function1 {
    public final int mode;

    public SettingsCallback(int i) {
        this.mode = i;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.mode) {
            // Returns the integer plus one, so 4 gives 5.
            case 0: {
                int intValue = (Integer) obj;
                Set set = HomeActivity.settingsPackages;
                return Integer.valueOf(intValue + 1);
            }
            // Only rejects a null string, then returns Unit.
            case 2:
                Intrinsics.checkNotNullParameter((String) obj, "it");
                return Unit.INSTANCE;
            case 11: {
                Shortcut shortcut = (Shortcut) obj;
                Intrinsics.checkNotNullParameter(shortcut, "it");
                return shortcut.page;
            }
            // Two lowercase hex digits, with a negative byte shown as unsigned: 10 gives "0a" and
            // -1 gives "ff".
            case 20: {
                Byte b = (Byte) obj;
                b.byteValue();
                String format = String.format(Locale.ROOT, "%02x", Arrays.copyOf(new Object[]{b}, 1));
                return format;
            }
            case 21: {
                ScreensaverVideo screensaverVideo = (ScreensaverVideo) obj;
                Intrinsics.checkNotNullParameter(screensaverVideo, "it");
                return screensaverVideo.id;
            }
            // Loads the bitmap at the path through AvatarStore with argument 5.
            case 23: {
                String path = (String) obj;
                Intrinsics.checkNotNullParameter(path, "it");
                AvatarStore avatarStore = HaloServer.store;
                return AvatarStore.loadBitmap(path, 5);
            }
            // Every mode not matched above, including 1 and any above 23, returns the program's
            // key.
            default: {
                Program program = (Program) obj;
                Intrinsics.checkNotNullParameter(program, "it");
                return program.key;
            }
        }
    }
}

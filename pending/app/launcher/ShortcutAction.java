/*
 * Maps an integer kind to one action on a HomePanel, so many buttons and sliders can share a
 * single Function0 class. Kinds 0 and 1 pass an AgeGroup to sliderValue, several kinds pass a
 * Shortcut to sliderAction or a HomeTarget to mainAction, and kinds 15 to 17 hand powerHandler an
 * ActionTask holding a settings intent and a string resource. Kinds 9 and 18 only read device
 * state.
 */
package app.launcher;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import app.halotv.launcher.lite.R;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * One callback serves many entries, and kind picks the branch. Most branches fire an owner
 * callback and return Unit.INSTANCE. Kinds 9 and 18 instead return a (current, total) pair, the
 * shape SeekBarView reads from its range source.
 */
public final class ShortcutAction implements Function0 {
    /**
     * Any value without its own case falls to the default branch, which opens HomeTarget.Setup.
     */
    public final int kind;    // 动作编号,对应 invoke() 中的分支
    public final HomePanel owner;

    public ShortcutAction(HomePanel owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0:
                owner.sliderValue.invoke(AgeGroup.Kids);
                break;

            case 1:
                owner.sliderValue.invoke(AgeGroup.Elders);
                break;

            case 2:
                owner.sliderAction.invoke(Shortcut.Wallpaper);
                break;

            case 3:
                owner.mainAction.invoke(HomeTarget.Boot);
                break;

            case 4:
                owner.mainAction.invoke(HomeTarget.Update);
                break;

            case 5:
                owner.sliderAction.invoke(Shortcut.Input);
                break;

            case 6:
                owner.sliderAction.invoke(Shortcut.Network);
                break;

            case 7:
                owner.sliderAction.invoke(Shortcut.Clean);
                break;

            case 8:
                owner.sliderAction.invoke(Shortcut.Power);
                break;

            case 9: {
                Context context = owner.getContext();
                Float brightness = LauncherUtils.getScreenBrightness(context);
                // A null brightness reads as 0. The reading is scaled by 100 and rounded, so 0.456
                // becomes (46, 100).
                return new Pair(Integer.valueOf(Math.round((brightness != null ? brightness.floatValue() : 0.0F) * 100)), Integer.valueOf(100));
            }

            case 10:
                owner.mainAction.invoke(HomeTarget.Main);
                break;

            case 11:
                owner.mainAction.invoke(HomeTarget.Main);
                break;

            case 12:
                owner.mainAction.invoke(HomeTarget.Main);
                break;

            case 13:
                // This is the only branch that calls a HomePanel method directly instead of one of
                // its callbacks.
                owner.refreshUpdateState();
                break;

            case 14:
                owner.mainAction.invoke(HomeTarget.Main);
                break;

            case 15:
                owner.powerHandler.invoke(
                        new ActionTask(
                                Build.VERSION.SDK_INT >= 19
                                        ? new Intent("android.settings.HOME_SETTINGS")
                                        : null,
                                owner,
                                R.string.halo_setup_default_title,
                                1));
                break;

            case 16:
                owner.powerHandler.invoke(
                        new ActionTask(
                                new Intent("android.settings.ACCESSIBILITY_SETTINGS"),
                                owner,
                                R.string.cc_setup_guard_where,
                                1));
                break;

            case 17:
                owner.powerHandler.invoke(
                        new ActionTask(
                                new Intent("android.settings.APPLICATION_DETAILS_SETTINGS", Uri.parse("package:" + owner.getContext().getPackageName())),
                                owner,
                                R.string.halo_setup_app_details,
                                1));
                break;

            case 18:
                return new Pair(
                        Integer.valueOf(owner.audioManager.getStreamVolume(3)),
                        Integer.valueOf(owner.audioManager.getStreamMaxVolume(3)));

            case 19:
            case 20:
                owner.mainAction.invoke(HomeTarget.Main);
                break;

            // Also reached by negative kinds and by any kind above 20.
            default:
                owner.mainAction.invoke(HomeTarget.Setup);
                break;
        }
        return Unit.INSTANCE;
    }
}

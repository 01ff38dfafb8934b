/*
 * Wraps one of three one-argument callbacks in a single Function1, chosen by the mode fixed at
 * construction. The target is cast in invoke, so its type must match the mode: a HomeActivity for
 * mode 0, a FamilyDesktop for mode 1 and a SettingsPanel for any other mode. The single flag picks
 * between two behaviours inside each branch, and every call returns Unit.
 */
package app.launcher;

import android.content.Context;

import app.orchard.tv.lite.HomeActivity;

import java.util.Set;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class ActionDispatcher2 implements Function1
{
    public final boolean single;
    public final Object  target;
    public final int     mode;

    /**
     * Shortcut for the screen-navigation case: mode is always 0 here.
     */
    public ActionDispatcher2(boolean single, HomeActivity target)
    {
        this.mode   = 0;
        this.single = single;
        this.target = target;
    }

    public ActionDispatcher2(Object target, boolean single, int mode)
    {
        this.mode   = mode;
        this.target = target;
        this.single = single;
    }

    // mode 0: navigate to the chosen screen
    @Override
    public final Object invoke(Object arg)
    {
        int mode = this.mode;
        Unit result = Unit.INSTANCE;
        boolean single = this.single;
        Object target = this.target;
        switch (mode)
        {
            case 0:
            {
                HomeActivity activity = (HomeActivity) target;
                Screen it = (Screen)arg;
                Set settingsPackages = HomeActivity.settingsPackages;
                Intrinsics.checkNotNullParameter(it, "target");
                // When single is set, choosing Main pops the current screen instead of opening a
                // page; any other screen, or any screen when single is false, goes through
                // showSourcePage.
                if (single && it == Screen.Main) {
                    activity.popScreen();
                } else {
                    activity.showSourcePage(it, false);
                }

                return result;
            }

            // mode 1: store the chosen column in the dock layout
            case 1:
            {
                FamilyDesktop state0 = (FamilyDesktop) target;
                int col = (Integer)arg;
                Context ctx = AppContextHolder.appContext;
                // The column goes into the second argument of copy (third argument 0) when single
                // is true, and into the third (second argument 0) otherwise.
                AppContextHolder.setDockLayout(single ? FamilyDesktop.copy(state0, col, 0, false, false, 14)
                                                : FamilyDesktop.copy(state0, 0, col, false, false, 13));
                return result;
            }

            // mode 2: save the single-selection choice for videos or photos
            default:
            {
                SettingsPanel panel = (SettingsPanel) target;
                boolean choice = (Boolean)arg;
                Context context = panel.getContext();
                Intrinsics.checkNotNullExpressionValue(context, "getContext(...)");
                // The key is video_single when single is true and photo_single otherwise; apply
                // queues the write instead of blocking.
                context.getSharedPreferences("local_saver_selection", 0).edit().putBoolean(single ? "video_single" : "photo_single", choice).apply();
                panel.refreshKeepingPosition();
                // The follow-up task is only posted when the option was switched on, and it runs
                // after the refresh on the panel's thread.
                if (choice) {
                    panel.post(new DailyPhotoSync(panel, single, 1));
                }

                return result;
            }
        }
    }
}

/*
 * Packs several no-argument callbacks into one Function0: mode picks the branch in invoke, and
 * payload holds the one object that branch casts and uses. Some branches cause a side effect and
 * return Unit: they show the guard guide dialog, turn off screen time, grant time, or run the
 * focused item's action. Mode 1 shows a reminder toast and returns a status String, and modes 3 to
 * 5 return a Boolean about the current selection. Each mode must be paired with the payload type
 * its branch casts to, or invoke throws ClassCastException.
 */
package app.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.widget.Toast;

import app.halotv.launcher.lite.R;

import kotlin.Result;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public final class DeferredActionTask implements Function0 {
    public final int mode;
    public final Object payload;

    public DeferredActionTask(int i, Object payload) {
        this.mode = i;
        this.payload = payload;
    }

    /**
     * Shortcut for mode 0, the guide dialog branch, with the frame as payload.
     */
    public DeferredActionTask(FocusFrame frame, ControlCenterPanel panel) {
        this.mode = 0;
        this.payload = frame;
    }

    @Override
    public final Object invoke() {
        switch (this.mode) {
            case 0:
                Context context = ((FocusFrame) this.payload).getContext();
                Intrinsics.checkNotNullExpressionValue(context, "getContext(...)");
                Bitmap frost = ControlCenterPanel.frostedBitmap();
                String dashboard = HomeHelpers.guardGuideUrl(context);
                // The online title is used only when a guide URL exists and the API level is 21 or
                // higher; otherwise the fallback title is used.
                String string = context.getString(dashboard != null && Build.VERSION.SDK_INT >= 21 ? R.string.guard_guide_online : R.string.guard_guide_fallback_title);
                Intrinsics.checkNotNullExpressionValue(string, "getString(...)");
                // The hint has three cases, checked in order: below API 21 the unsupported text,
                // then with no URL the online hint, else the LAN hint. For example, API 28 with a
                // URL gives the LAN hint.
                String string2 = context.getString(Build.VERSION.SDK_INT < 21 ? R.string.guard_guide_lite_unsupported : dashboard == null ? R.string.guard_guide_online_hint : R.string.guard_guide_lan_hint);
                Intrinsics.checkNotNullExpressionValue(string2, "getString(...)");
                HomeHelpers.showConsentDialog(context, string, string2, dashboard, frost, 8);
                return Unit.INSTANCE;
            case 1:
                LockReason reason = (LockReason) this.payload;
                Object resolved;
                // Any Throwable is caught and turned into a status string, including the error for
                // an uninitialized context, so this branch never throws.
                try {
                    Context context2 = ScreenTimeManager.appContext;
                    if (context2 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("app");
                        throw null;
                    }
                    Toast.makeText(context2, reason.equals(LockReasonType.quiz) ? R.string.kids_quiz_due_hint : R.string.kids_limit_due_hint, Toast.LENGTH_LONG).show();
                    resolved = "toast_requested";
                } catch (Throwable e) {
                    resolved = new Result.Failure(e);
                }
                // A success returns toast_requested, and any failure returns reminder_unavailable.
                return (String) (resolved instanceof Result.Failure ? "reminder_unavailable" : resolved);
            case 2:
                KidsSettingsPanel panel = (KidsSettingsPanel) this.payload;
                // Disabling comes before the refresh so the panel redraws with the new state while
                // keeping its scroll position.
                ScreenTimeManager.setEnabled(false);
                panel.refreshKeepingPosition();
                return Unit.INSTANCE;
            case 3:
                return WallpaperStore.getScreensaver() == (SaverMode) this.payload;
            case 4:
                return Settings2.desktopShortcuts.contains((BarItem) this.payload);
            case 5:
                return Intrinsics.areEqual(WallpaperStore.selectedId, ((SetupItem) this.payload).id);
            case 6:
                Integer granted = (Integer) this.payload;
                // Only a positive amount is passed on; null, zero or a negative value becomes
                // null.
                ScreenTimeManager.grantTime(granted != null && granted.intValue() > 0 ? granted : null);
                return Unit.INSTANCE;
            default:
                // Any mode not matched above treats the payload as a FocusGrid and runs the
                // focused item's action; if nothing is focused, nothing happens.
                CapsuleView current = ((FocusGrid) this.payload).getFocused();
                if (current != null) {
                    current.performAction();
                }
                return Unit.INSTANCE;
        }
    }
}

/*
 * Wraps one settings-list action as a Function0 that works on UpdateManager's shared static state
 * or on LitePowerService, with kind choosing the branch. Kinds 0 and 3 and the default choose
 * between installing, downloading and checking from installReady and getNewerUpdate. Kind 2
 * schedules pending work and then checks, and kind 4 toggles automatic download, persists it and
 * refreshes the item's trailing text. Kind 1 opens the power dialog. Each branch takes its Context
 * from the owning ListItem, and invoke() returns Unit in all cases.
 */
package app.core;

import android.content.Context;
import android.os.Build;
import android.widget.Toast;

import app.halotv.launcher.lite.R;
import app.orchard.tv.lite.LitePowerService;

import java.lang.ref.WeakReference;

import kotlin.Result;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

/**
 * kind selects which update or power action invoke() runs for the owning list item.
 */
public final class UpdateAction implements Function0 {
    public final ListItem owner;
    public final int kind;

    /**
     * Always builds the kind 0 install-or-update action.
     */
    public UpdateAction(ListItem listItem) {
        this.kind = 0;
        DownloadState currentState = UpdateManager.state;
        this.owner = listItem;
    }

    public UpdateAction(ListItem listItem, int i) {
        this.kind = i;
        this.owner = listItem;
    }

    @Override // Function0
    public final Object invoke() {
        ListItem listItem = this.owner;
        Unit unit = Unit.INSTANCE;
        switch (this.kind) {
            case 0:
                DownloadState currentState = UpdateManager.state;
                // Does nothing while a download is in progress, so this branch never starts a
                // second download or install.
                if (UpdateManager.state != DownloadState.Downloading) {
                    // With a download ready it installs directly and toasts on failure. Otherwise
                    // it downloads a known newer update, or checks for one.
                    if (UpdateManager.installReady) {
                        Context context = listItem.getContext();
                        Intrinsics.checkNotNullExpressionValue(context, "getContext(...)");
                        if (!HomeHelpers.installUpdate(context)) {
                            Toast.makeText(listItem.getContext(), R.string.lite_update_failed, 1).show();
                        }
                    } else if (UpdateManager.getNewerUpdate() != null) {
                        Context context2 = listItem.getContext();
                        Intrinsics.checkNotNullExpressionValue(context2, "getContext(...)");
                        UpdateManager.startDownload(context2, true);
                    } else {
                        Context context3 = listItem.getContext();
                        Intrinsics.checkNotNullExpressionValue(context3, "getContext(...)");
                        UpdateManager.checkForUpdates(context3, true);
                    }
                }
                break;
            case 1:
                // Power actions are skipped entirely while a ScreenTimeManager mode is active.
                if (!ScreenTimeManager.isActive()) {
                    WeakReference weakReference = LitePowerService.instanceRef;
                    // Below SDK 21 it goes straight to the toast.
                    if (Build.VERSION.SDK_INT >= 21) {
                        LitePowerService litePowerService = (LitePowerService) LitePowerService.instanceRef.get();
                        if (litePowerService != null) {
                            Object objA;
                            try {
                                objA = PowerUtils.showPowerDialog(litePowerService);
                            } catch (Throwable th) {
                                objA = new Result.Failure(th);
                            }
                            // A thrown error counts as false; only a true result skips the toast.
                            if (((Boolean) (objA instanceof Result.Failure ? Boolean.FALSE : objA)).booleanValue()) {
                                break;
                            }
                        }
                    }
                    // Shows halo_power_unavailable when a service instance exists and
                    // lite_power_enable_hint when the reference is empty.
                    Toast.makeText(listItem.getContext(), LitePowerService.instanceRef.get() != null ? R.string.halo_power_unavailable : R.string.lite_power_enable_hint, 1).show();
                }
                break;
            case 2:
                DownloadState currentState2 = UpdateManager.state;
                Context context4 = listItem.getContext();
                Intrinsics.checkNotNullExpressionValue(context4, "getContext(...)");
                // Runs schedulePending first, then checkForUpdates with true.
                UpdateManager.schedulePending(context4);
                Context context5 = listItem.getContext();
                Intrinsics.checkNotNullExpressionValue(context5, "getContext(...)");
                UpdateManager.checkForUpdates(context5, true);
                break;
            case 3:
                DownloadState currentState3 = UpdateManager.state;
                // Checks when no newer update is known and downloads otherwise; unlike kind 0, it
                // looks at neither installReady nor the Downloading state.
                if (UpdateManager.getNewerUpdate() == null) {
                    Context context6 = listItem.getContext();
                    Intrinsics.checkNotNullExpressionValue(context6, "getContext(...)");
                    UpdateManager.checkForUpdates(context6, true);
                } else {
                    Context context7 = listItem.getContext();
                    Intrinsics.checkNotNullExpressionValue(context7, "getContext(...)");
                    UpdateManager.startDownload(context7, true);
                }
                break;
            case 4:
                DownloadState currentState4 = UpdateManager.state;
                Context context8 = listItem.getContext();
                Intrinsics.checkNotNullExpressionValue(context8, "getContext(...)");
                // The old value is captured first, and loadState runs before the toggled value is
                // assigned, so the field ends as the toggle of what was in memory.
                boolean z = UpdateManager.autoDownload;
                boolean z2 = !z;
                UpdateManager.loadState(context8);
                UpdateManager.autoDownload = z2;
                // The same value goes to "auto_download" in "halo_lite_updates" so it survives
                // restarts.
                context8.getSharedPreferences("halo_lite_updates", 0).edit().putBoolean("auto_download", z2).apply();
                UpdateManager.notifyListeners();
                // Only when switching from off to on does it start any pending download and check
                // with false.
                if (!z) {
                    UpdateManager.autoDownloadIfNeeded();
                    UpdateManager.checkForUpdates(context8, false);
                }
                // The label is read after the toggle, e.g. st_on after switching from off.
                listItem.setTrailing(listItem.getContext().getString(UpdateManager.autoDownload ? R.string.st_on : R.string.st_off));
                listItem.invalidate();
                break;
            default:
                DownloadState currentState5 = UpdateManager.state;
                // With a download ready it installs and toasts on failure. Otherwise it schedules
                // pending work and shows the lite_update_empty message.
                if (UpdateManager.installReady) {
                    Context context9 = listItem.getContext();
                    Intrinsics.checkNotNullExpressionValue(context9, "getContext(...)");
                    if (!HomeHelpers.installUpdate(context9)) {
                        Toast.makeText(listItem.getContext(), R.string.lite_update_failed, 1).show();
                    }
                } else {
                    Context context10 = listItem.getContext();
                    Intrinsics.checkNotNullExpressionValue(context10, "getContext(...)");
                    // Schedules pending work even though the toast reports nothing to install.
                    UpdateManager.schedulePending(context10);
                    Toast.makeText(listItem.getContext(), R.string.lite_update_empty, 1).show();
                }
                break;
        }
        return unit;
    }
}

/*
 * Opens a settings screen through the panel's content listener, or shows a manual-instructions
 * dialog when that fails. invoke resolves the intent with PackageManager. If the intent lands on
 * the TV settings stub, it searches every matching activity for a usable one and retargets a copy
 * of the intent to it, or drops the intent if none qualifies. The result goes to contentListener,
 * whose Boolean says whether it opened. A null intent or a false result shows a dialog built from
 * titleRes and messageRes plus a guide hint.
 */
package app.core;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.os.Build;

import app.halotv.launcher.lite.R;

import kotlin.Result;
import kotlin.Unit;
import kotlin.collections.EmptyList;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;

public final class SettingsIntentResolver implements Function0 {
    public final Intent intent;
    public final ControlCenterPanel host;
    public final int titleRes;
    public final int messageRes;

    /**
     * titleRes and messageRes are string resources inserted into the fallback dialog's error title
     * and manual steps text.
     */
    public SettingsIntentResolver(int i, int i2, ControlCenterPanel controlCenterPanel, Intent intent) {
        this.intent = intent;
        this.host = controlCenterPanel;
        this.titleRes = i;
        this.messageRes = i2;
    }

    @Override
    public final Object invoke() {
        Intent intent = this.intent;
        ControlCenterPanel controlCenterPanel = this.host;
        Intent resolverActivity = null;
        if (intent != null) {
            PackageManager pm = controlCenterPanel.getContext().getPackageManager();
            Object resolved;
            // A failed resolution is caught and treated as no match, which leaves the original
            // intent unchanged.
            try {
                ResolveInfo info = pm.resolveActivity((Intent) intent, (int) PackageManager.MATCH_DEFAULT_ONLY);
                resolved = info != null ? info.activityInfo : null;
            } catch (Throwable e) {
                resolved = new Result.Failure(e);
            }
            ActivityInfo info2 = (ActivityInfo) (resolved instanceof Result.Failure ? null : resolved);
            // Only a resolution into the TV settings package is inspected further; any other
            // result keeps the original intent.
            if (info2 != null && Intrinsics.areEqual(info2.packageName, "com.android.tv.settings")) {
                // An activity alias reports its real class in targetActivity, so that value is
                // preferred over name when checking for the stub.
                String className = info2.targetActivity;
                if (className == null) {
                    className = info2.name;
                }
                // Replace the TV settings stub with the first exported system activity that handles the intent.
                if (Intrinsics.areEqual(className, "com.android.tv.settings.EmptyStubActivity")) {
                    Object queried;
                    try {
                        // A failing query counts as an empty list, so no candidate is found and
                        // the intent is dropped.
                        queried = pm.queryIntentActivities((Intent) intent, PackageManager.MATCH_DEFAULT_ONLY);
                    } catch (Throwable th3) {
                        queried = new Result.Failure(th3);
                    }
                    Iterable queryIntentActivities = (Iterable) (queried instanceof Result.Failure ? EmptyList.INSTANCE : queried);
                    ArrayList arrayList = new ArrayList();
                    for (Object obj : queryIntentActivities) {
                        ActivityInfo activityInfo = ((ResolveInfo) obj).activityInfo;
                        if (activityInfo != null) {
                            arrayList.add(activityInfo);
                        }
                    }
                    ActivityInfo match = null;
                    // Candidates are checked in the order PackageManager returned them. A stub
                    // from the settings package is skipped, a non-exported activity is skipped,
                    // and the first whose application has flag bit 1 set wins.
                    for (Object obj2 : arrayList) {
                        ActivityInfo activityInfo2 = (ActivityInfo) obj2;
                        if (Intrinsics.areEqual(activityInfo2.packageName, "com.android.tv.settings")) {
                            String cls = activityInfo2.targetActivity;
                            if (cls == null) {
                                cls = activityInfo2.name;
                            }
                            if (Intrinsics.areEqual(cls, "com.android.tv.settings.EmptyStubActivity")) {
                                continue;
                            }
                        }
                        if (!activityInfo2.exported) {
                            continue;
                        }
                        if ((activityInfo2.applicationInfo.flags & 1) != 0) {
                            match = (ActivityInfo) obj2;
                            break;
                        }
                    }
                    ActivityInfo requested = match;
                    if (requested != null) {
                        ActivityInfo activityInfo3 = requested;
                        // The Intent copy constructor leaves the caller's intent unchanged; only
                        // the copy gets the chosen package and class.
                        intent = new Intent(intent).setClassName(activityInfo3.packageName, activityInfo3.name);
                    } else {
                        // When no replacement qualifies, the intent becomes null, which leads to
                        // the fallback dialog below.
                        intent = null;
                    }
                }
            }
            resolverActivity = intent;
        }
        // Short-circuiting means contentListener is called only with a non-null intent.
        if (resolverActivity == null || !(Boolean) controlCenterPanel.contentListener.invoke(resolverActivity)) {
            Context context2 = controlCenterPanel.getContext();
            Intrinsics.checkNotNullExpressionValue(context2, "getContext(...)");
            Bitmap frost = ControlCenterPanel.frostedBitmap();
            String dashboard = HomeHelpers.guardGuideUrl(context2);
            // The title and body wrap the resource texts in the guide_error and guide_manual
            // format strings. The body then adds, after a blank line, the same API level and URL
            // hint that DeferredActionTask chooses.
            String string = context2.getString(R.string.guide_error, context2.getString(this.titleRes));
            Intrinsics.checkNotNullExpressionValue(string, "getString(...)");
            HomeHelpers.showConsentDialog(context2, string, context2.getString(R.string.guide_manual, context2.getString(this.messageRes)) + "\n\n" + context2.getString(Build.VERSION.SDK_INT < 21 ? R.string.guard_guide_lite_unsupported : dashboard == null ? R.string.guard_guide_online_hint : R.string.guard_guide_lan_hint), dashboard, frost, 8);
        }
        return Unit.INSTANCE;
    }
}

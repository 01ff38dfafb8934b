/*
 * Runs one package action chosen by mode. Mode 0 asks PackageChecker to start an uninstall; any
 * other mode opens the system app details screen for the package. In both cases a false result
 * from PackageChecker shows a long toast, and Unit is returned.
 */
package app.launcher;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import app.halotv.launcher.lite.R;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;

public final class SystemAppAction implements Function0 {

    public final int mode;
    public final Context context;
    public final String packageName;

    public SystemAppAction(int mode, Context context, String packageName) {
        this.mode = mode;
        this.context = context;
        this.packageName = packageName;
    }

    @Override
    public final Object invoke() {
        Unit unit;
        switch (mode) {
            case 0:
                Context context = this.context;
                String packageName = this.packageName;
                if (!PackageChecker.requestUninstall(context, packageName)) {
                    Toast.makeText(context, R.string.lite_system_uninstall_unavailable, 1).show();
                }
                unit = Unit.INSTANCE;
                break;
            default:
                Context context2 = this.context;
                String packageName2 = this.packageName;
                // The details intent carries a URI such as "package:a.b" for the package a.b, and
                // it is passed as a one-element candidate list.
                if (!PackageChecker.tryStartActivity(context2, CollectionsKt.listOf(new Intent("android.settings.APPLICATION_DETAILS_SETTINGS", Uri.parse("package:".concat(packageName2)))))) {
                    Toast.makeText(context2, R.string.lite_system_app_details_unavailable, 1).show();
                }
                unit = Unit.INSTANCE;
                break;
        }
        return unit;
    }
}

/*
 * Runs one of two system actions for the package pkg when invoked. Kind 0 asks
 * AppUtilsKt.uninstallApp to remove the package, and any other kind opens the system app-details
 * screen for it. If the action cannot be started, either path shows a long toast instead, and
 * invoke always returns Unit.
 */
package app.core;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import app.halotv.launcher.lite.R;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;

public final class AppUninstallAction implements Function0 {
    public final int kind;
    public final Context context;
    public final String pkg;

    public AppUninstallAction(int kind, Context context, String pkg) {
        this.kind = kind;
        this.context = context;
        this.pkg = pkg;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                boolean result = AppUtilsKt.uninstallApp(this.context, this.pkg);
                if (!result) {
                    // Duration 1 is Toast.LENGTH_LONG, the same as in the app-details branch
                    // below.
                    Toast.makeText(this.context, R.string.lite_system_uninstall_unavailable, 1).show();
                }
                return Unit.INSTANCE;
            default:
                // The details intent carries a package: URI, so pkg "a.b" becomes package:a.b, and
                // it is the only candidate in the list passed to launchFirstResolvable.
                if (!AppUtilsKt.launchFirstResolvable(this.context, CollectionsKt.listOf(new Intent("android.settings.APPLICATION_DETAILS_SETTINGS", Uri.parse("package:".concat(this.pkg)))))) {
                    Toast.makeText(this.context, R.string.lite_system_app_details_unavailable, 1).show();
                }
                return Unit.INSTANCE;
        }
    }
}

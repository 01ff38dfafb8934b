/*
 * Builds an AppUninstallAction for a package and either runs it or passes it to listener. The
 * constructor used fixes mode: package-first arguments give mode 0, where only the app's own
 * package goes to the listener and any other package runs at once; listener-first arguments give
 * mode 1, where the action always goes to the listener.
 */
package app.core;

import android.content.Context;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.FunctionReferenceImpl;

public final class PackageLaunchTask implements Function0 {
    public final int mode;
    public final String packageName;
    public final Context context;
    public final FunctionReferenceImpl listener;

    public PackageLaunchTask(String pkg, Context context, Function1 fn) {
        this.mode = 0;
        this.packageName = pkg;
        this.context = context;
        // The listener must be a FunctionReferenceImpl; any other Function1 throws
        // ClassCastException in either constructor.
        this.listener = (FunctionReferenceImpl) fn;
    }

    @Override
    public final Object invoke() {
        switch (this.mode) {
            case 0: {
                Context ctx = this.context;
                String pkg = this.packageName;
                // pkg.equals throws NullPointerException for a null package name, and the
                // comparison is exact and case-sensitive.
                AppUninstallAction dispatcher = new AppUninstallAction(0, ctx, pkg);
                // The launcher itself is handed to the listener instead of being acted on directly
                if (pkg.equals(ctx.getPackageName())) {
                    ((Function1) this.listener).invoke(dispatcher);
                } else {
                    dispatcher.invoke();
                }
                return Unit.INSTANCE;
            }
            default: {
                AppUninstallAction dispatcher = new AppUninstallAction(1, this.context, this.packageName);
                ((Function1) this.listener).invoke(dispatcher);
                return Unit.INSTANCE;
            }
        }
    }

    public PackageLaunchTask(Function1 fn, Context context, String pkg) {
        this.mode = 1;
        this.listener = (FunctionReferenceImpl) fn;
        this.context = context;
        this.packageName = pkg;
    }
}

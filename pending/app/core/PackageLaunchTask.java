package app.core;

import android.content.Context;

public final class PackageLaunchTask implements u.a_2 {
    public final int mode;
    public final String packageName;
    public final Context context;
    public final v.f_2 listener;

    /**
     * Argument order picks the mode: (package, context, listener) builds mode 0, while (listener,
     * context, package) builds mode 1.
     */
    public PackageLaunchTask(String pkg, Context context, u.l_2 fn) {
        this.mode = 0;
        this.packageName = pkg;
        this.context = context;
        this.listener = (v.f_2) fn;
    }

    @Override
    public final Object a() {
        switch (this.mode) {
            case 0: {
                Context ctx = this.context;
                String pkg = this.packageName;
                AppUninstallAction dispatcher = new AppUninstallAction(0, ctx, pkg);
                // The launcher itself is handed to the listener instead of being acted on directly
                if (pkg.equals(ctx.getPackageName())) {
                    ((u.l_2) this.listener).b(dispatcher);
                } else {
                    dispatcher.a();
                }
                return h.h_2.a;
            }
            default: {
                // Mode 1 never acts directly; the listener always receives the mode-1 action.
                AppUninstallAction dispatcher = new AppUninstallAction(1, this.context, this.packageName);
                ((u.l_2) this.listener).b(dispatcher);
                return h.h_2.a;
            }
        }
    }

    public PackageLaunchTask(u.l_2 fn, Context context, String pkg) {
        this.mode = 1;
        this.listener = (v.f_2) fn;
        this.context = context;
        this.packageName = pkg;
    }
}

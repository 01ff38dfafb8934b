/*
 * Single-argument callback that routes a control-center page request for the home activity. When
 * closeOnMain is set and the requested page is Main, it pops the current panel. Any other request
 * opens that page through showAppDialog, passing along the close flag and the screen it was opened
 * from.
 */
package app.core;

import app.orchard.tv.lite.HomeActivity;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import java.util.Set;
import kotlin.jvm.internal.FunctionReferenceImpl;

public final class ControlCenterNavigator extends FunctionReferenceImpl implements Function1 {
    public final HomeActivity activity;
    public final boolean closeOnMain;
    public final Screen origin;

    public ControlCenterNavigator(Screen screen, HomeActivity homeActivity, boolean z) {
        // The arity, name and signature passed to the base class only describe this reference for
        // reflection and equality; invoke below does the actual work.
        super(1, Intrinsics.Kotlin.class, "navigate", "showControlCenter$navigate(ZLapp/orchard/tv/lite/HomeActivity;Lapp/orchard/tv/lite/CcPage;Lapp/orchard/tv/lite/CcPage;)V", 0);
        this.closeOnMain = z;
        this.activity = homeActivity;
        this.origin = screen;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        Screen screen = (Screen) obj;
        Intrinsics.checkNotNullParameter(screen, "p0");
        Set set = HomeActivity.SETTINGS_PACKAGES;
        boolean z = this.closeOnMain;
        HomeActivity homeActivity = this.activity;
        // With closeOnMain false, Main is opened like any other page instead of popping the panel.
        if (z && screen == Screen.Main) {
            homeActivity.popPanel();
        } else {
            homeActivity.showAppDialog(screen, z, this.origin);
        }
        return Unit.INSTANCE;
    }
}

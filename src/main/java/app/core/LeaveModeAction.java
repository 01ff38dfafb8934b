package app.core;

import kotlin.jvm.internal.Intrinsics;
import app.orchard.tv.lite.HomeActivity;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.FunctionReferenceImpl;

import kotlin.Unit;


/**
 * Function0 wrapper that turns the screen-time mode off and then closes every overlay.
 */
public final class LeaveModeAction extends FunctionReferenceImpl implements Function0 {
    public final HomeActivity activity;

    public LeaveModeAction(HomeActivity homeActivity) {
        super(0, Intrinsics.Kotlin.class, "leaveMode", "showControlCenter$leaveMode(Lapp/orchard/tv/lite/HomeActivity;)V", 0);
        this.activity = homeActivity;
    }

    @Override
    public final Object invoke() {
        // The mode turns off before the overlays close.
        ScreenTimeManager.deactivate();
        this.activity.closeOverlays();
        return Unit.INSTANCE;
    }
}

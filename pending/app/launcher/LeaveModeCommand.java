/*
 * Wraps the leaveMode step as a no-argument function object. invoke ends the parental break, then
 * returns the held activity to its home screen and yields Unit.
 */
package app.launcher;

import app.orchard.tv.lite.HomeActivity;

import java.util.Set;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.FunctionReferenceImpl;
import kotlin.jvm.internal.Intrinsics;

/** Function reference to showControlCenter's leaveMode. */
public final class LeaveModeCommand extends FunctionReferenceImpl implements Function0 {
    public final HomeActivity activity;

    public LeaveModeCommand(HomeActivity activity) {
        // Arity 0 matches Function0, so invoke takes no arguments.
        super(0, Intrinsics.Kotlin.class, "leaveMode", "showControlCenter$leaveMode(Lapp/orchard/tv/lite/HomeActivity;)V", 0);
        this.activity = activity;
    }

    @Override
    public final Object invoke() {
        Set settingsPackages = HomeActivity.settingsPackages;
        // The break ends before the activity pops to home.
        ParentalController.endBreak();
        activity.popToHome();
        return Unit.INSTANCE;
    }
}

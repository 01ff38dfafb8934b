package app.launcher;

import app.orchard.tv.lite.HomeActivity;

import java.util.Set;

/** Function reference to showControlCenter's leaveMode. */
public final class LeaveModeCommand extends w.e_2 implements v.a_2 {
    public final HomeActivity activity;

    public LeaveModeCommand(HomeActivity activity) {
        super(0, "leaveMode", "showControlCenter$leaveMode(Lapp/orchard/tv/lite/HomeActivity;)V");
        this.activity = activity;
    }

    @Override
    public final Object a() {
        Set settingsPackages = HomeActivity.settingsPackages;
        ParentalController.endBreak();
        activity.popToHome();
        return h.h_2.a;
    }
}

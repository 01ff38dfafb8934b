/*
 * Runs one home-menu step for an age group on a HomeActivity, chosen by mode, and returns Unit so
 * it can serve as a callback. Modes 2 and 3 open a group picker whose choice runs mode 4. Mode 4,
 * like any mode above 3, checks the lock and the kids PIN before applying the group. A newly
 * created PIN leads to mode 0, which closes the dialog and applies the group, while mode 1 toggles
 * PowerService for the group.
 */
package app.launcher;

import app.orchard.tv.lite.HomeActivity;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class HomeMenuAction implements Function0 {
    public final int mode;
    public final AgeGroup group;
    public final HomeActivity activity;

    /**
     * Always builds mode 1; the other constructor takes the mode explicitly, with its first two
     * arguments in the opposite order.
     */
    public HomeMenuAction(AgeGroup group, HomeActivity activity) {
        this.mode = 1;
        this.group = group;
        this.activity = activity;
    }

    public HomeMenuAction(HomeActivity activity, AgeGroup group, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.group = group;
    }

    @Override
    public final Object invoke() {
        Unit unit = Unit.INSTANCE;
        switch (this.mode) {
            case 0: {
                activity.dismissDialog();
                HomeActivity.applyMode(group, activity);
                return unit;
            }
            case 1: {
                // Toggle off when already running for this group, otherwise switch to it
                if (PowerService.isRunning() && PowerService.group == group) {
                    PowerService.stop();
                } else {
                    // The group is set and the service enabled before save and start run, and
                    // refreshState follows either branch so the activity reflects the new service
                    // state.
                    PowerService.setGroup(group);
                    if (!PowerService.enabled) {
                        PowerService.setEnabled(true);
                    }
                    PowerService.save();
                    PowerService.start();
                }
                activity.refreshState();
                return unit;
            }
            case 2: {
                // Unlike mode 3, mode 2 closes the current dialog before showing the picker; both
                // hand the picker a mode 4 action for the chosen group.
                activity.dismissDialog();
                ActivityAction back = new ActivityAction(activity, 6);
                Object entries = activity.entries;
                HomeMenuAction onPicked = new HomeMenuAction(activity, group, 4);
                activity.showDialog(new GroupPickerDialog(activity, back, (List) entries, group, onPicked), true);
                return unit;
            }
            case 3: {
                ActivityAction back = new ActivityAction(activity, 6);
                Object entries = activity.entries;
                HomeMenuAction onPicked = new HomeMenuAction(activity, group, 4);
                activity.showDialog(new GroupPickerDialog(activity, back, (List) entries, group, onPicked), true);
                return unit;
            }
            default: {
                // A lock takes precedence over the PIN check: the unlock prompt receives the group
                // instead of it being applied here.
                if (PowerService.isLocked()) {
                    activity.requestUnlock(new UnlockPrompt(group, activity));
                } else if (group == AgeGroup.Kids && !Prefs.kidsPinSet) {
                    // A PIN has to be created before entering the kids group
                    ActivityAction back = new ActivityAction(7, activity);
                    HomeMenuAction onCreated = new HomeMenuAction(activity, group, 0);
                    activity.showDialog(new PinDialog(activity, back, PinMode.Create, onCreated), true);
                } else {
                    HomeActivity.applyMode(group, activity);
                }
                return unit;
            }
        }
    }
}

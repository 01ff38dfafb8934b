/*
 * Wraps a no-argument call on a receiver as a Kotlin Function0; invoke switches on kind, casts the
 * receiver and calls the matching method. Each constructor passes the super call an owner class, a
 * method name and a JVM signature as the reference's metadata, and invoke never reads them. The
 * dedicated constructors fix the kind for one receiver type, while the int-keyed constructors
 * derive the metadata from kind through the lookup helpers.
 */
package app.launcher;

import app.orchard.tv.lite.HomeActivity;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.FunctionReferenceImpl;

/** Bound reference to one method of its receiver; {@code kind} picks which one. */
public final class HomeAction extends FunctionReferenceImpl implements Function0 {
    public final int kind;

    public HomeAction(int kind, Object receiver) {
        // The metadata follows ownerOf, nameOf and signatureOf: kinds 7–14 and 16–20 name
        // HomeActivity methods, and every other kind names BingPanel.renderGrid, which matches
        // what kind 0 invokes.
        super(0, receiver, ownerOf(kind), nameOf(kind), signatureOf(kind), 0);
        this.kind = kind;
    }

    public HomeAction(BingPanel panel) {
        super(0, panel, BingPanel.class, "load", "load()V", 0);
        this.kind = 1;
    }

    public HomeAction(SetupStatusPanel panel) {
        super(0, panel, SetupStatusPanel.class, "refreshSetupStatus", "refreshSetupStatus()V", 0);
        this.kind = 2;
    }

    public HomeAction(ProfileHeaderView view) {
        super(0, view, ProfileHeaderView.class, "refreshActions", "refreshActions()V", 0);
        this.kind = 24;
    }

    public HomeAction(Actions actions) {
        super(0, actions, Actions.class, "erase", "erase()V", 0);
        this.kind = 25;
    }

    public HomeAction(GamesSection section, int kind) {
        // The caller chooses the kind; kinds 26 and 27, and any kind that invoke does not list,
        // all call back.
        super(0, section, GamesSection.class, "back", "back()V", 0);
        this.kind = kind;
    }

    public HomeAction(HomeActivity activity, int kind) {
        // Kinds 4–6, 15, 22 and 23 name closePanel, kind 21 names closeMenu, and any other kind,
        // such as 3, names kidsChanged.
        super(0, activity, HomeActivity.class, activityMethodName(kind), activityMethodSignature(kind), 0);
        this.kind = kind;
    }

    private static Class<?> ownerOf(int kind) {
        switch (kind) {
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
            case 16:
            case 17:
            case 18:
            case 19:
            case 20:
                return HomeActivity.class;
            default:
                return BingPanel.class;
        }
    }

    private static String nameOf(int kind) {
        switch (kind) {
            case 7:
            case 8:
            case 9:
            case 11:
            case 12:
            case 14:
            case 16:
            case 17:
            case 19:
            case 20:
                return "closePanel";
            case 10:
                return "openHidden";
            case 13:
            case 18:
                return "openAnnouncement";
            default:
                return "renderGrid";
        }
    }

    private static String signatureOf(int kind) {
        switch (kind) {
            case 7:
            case 8:
            case 9:
            case 11:
            case 12:
            case 14:
            case 16:
            case 17:
            case 19:
            case 20:
                return "closePanel()V";
            case 10:
                return "openHidden()V";
            case 13:
            case 18:
                return "openAnnouncement()V";
            default:
                return "renderGrid()V";
        }
    }

    private static String activityMethodName(int kind) {
        switch (kind) {
            case 4:
            case 5:
            case 6:
            case 15:
            case 22:
            case 23:
                return "closePanel";
            case 21:
                return "closeMenu";
            default:
                return "kidsChanged";
        }
    }

    private static String activityMethodSignature(int kind) {
        switch (kind) {
            case 4:
            case 5:
            case 6:
            case 15:
            case 22:
            case 23:
                return "closePanel()V";
            case 21:
                return "closeMenu()V";
            default:
                return "kidsChanged()V";
        }
    }

    @Override
    public final Object invoke() {
        Unit unit = Unit.INSTANCE;
        Object receiver = this.receiver;
        switch (this.kind) {
            case 0:
                ((BingPanel) receiver).renderGrid();
                return unit;
            case 1:
                ((BingPanel) receiver).load();
                return unit;
            case 2:
                ((SetupStatusPanel) receiver).refreshSetupStatus();
                return unit;
            case 3:
                ((HomeActivity) receiver).kidsChanged();
                return unit;
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
                ((HomeActivity) receiver).closePanel();
                return unit;
            case 10: {
                // Opens a HiddenPanel over the activity's hiddenItems, closed by a kind-5 action
                // that calls closePanel, and passes true to showPanel.
                HomeActivity activity = (HomeActivity) receiver;
                activity.showPanel(new HiddenPanel(activity, new HomeAction(activity, 5), (List) activity.hiddenItems,
                        new HomeActions(activity, 13)), true);
                return unit;
            }
            case 11:
            case 12:
                ((HomeActivity) receiver).closePanel();
                return unit;
            case 13:
                // Kinds 13 and 18 both go through the static showAnnouncement helper instead of an
                // instance method.
                HomeActivity.showAnnouncement((HomeActivity) receiver);
                return unit;
            case 14:
            case 15:
            case 16:
            case 17:
                ((HomeActivity) receiver).closePanel();
                return unit;
            case 18:
                HomeActivity.showAnnouncement((HomeActivity) receiver);
                return unit;
            case 19:
            case 20:
                ((HomeActivity) receiver).closePanel();
                return unit;
            case 21:
                ((HomeActivity) receiver).closeMenu();
                return unit;
            case 22:
            case 23:
                ((HomeActivity) receiver).closePanel();
                return unit;
            case 24:
                ((ProfileHeaderView) receiver).refreshActions();
                return unit;
            case 25:
                ((Actions) receiver).erase();
                return unit;
            case 26:
            case 27:
                ((GamesSection) receiver).back();
                return unit;
            // Unknown kinds fall back to GamesSection.back, so they also need a GamesSection
            // receiver.
            default:
                ((GamesSection) receiver).back();
                return unit;
        }
    }
}

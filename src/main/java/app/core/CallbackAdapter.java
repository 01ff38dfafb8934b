/*
 * Wraps many unrelated zero-argument actions in one Kotlin Function0 type. Each constructor stores
 * a receiver and an integer kind, and invoke() switches on that kind to call a method on the
 * receiver or to run inline logic. The constructors also pass function-reference metadata (owner
 * class, name and signature) to FunctionReferenceImpl. That metadata feeds the reference's naming
 * and equality but does not decide what runs. Most kinds return Unit. Kind 3 renews screen time
 * from a quiz using shared ScreenTimeManager state and returns a Boolean, and kinds 10, 21 and 22
 * build a panel or a dialog.
 */
package app.core;

import android.app.AlertDialog;
import android.view.Window;
import android.widget.EditText;

import app.halotv.launcher.lite.R;
import app.orchard.tv.lite.HomeActivity;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.FunctionReferenceImpl;
import kotlin.jvm.internal.Intrinsics;

// Zero-argument callback that forwards to the target selected by kind.
public final class CallbackAdapter extends FunctionReferenceImpl implements Function0 {
    /**
     * Selects the branch in invoke(). Each constructor must pair it with a receiver of the type that
     * branch casts to, or invoke() throws ClassCastException.
     */
    public final int kind;

    public CallbackAdapter(int kind, Object receiver) {
        // These helpers must stay in step with the switch in invoke(). 21 goes to HomeMenuPanel, 8-11
        // and 14-17 to HomeActivity, and every other kind to BingPanel.
        super(0, receiver, targetClass(kind), targetName(kind), targetSignature(kind), 0);
        // The receiver is typed as Object here, so nothing but the caller's choice of kind makes
        // the cast in invoke() succeed.
        this.kind = kind;
    }

    /**
     * Fixes kind 1, which invoke() sends to BingPanel.load().
     */
    public CallbackAdapter(BingPanel receiver) {
        super(0, receiver, BingPanel.class, "load", "load()V", 0);
        kind = 1;
    }

    /**
     * Fixes kind 2, which invoke() sends to ControlCenterPanel.refreshSetupStatus().
     */
    public CallbackAdapter(ControlCenterPanel receiver) {
        super(0, receiver, ControlCenterPanel.class, "refreshSetupStatus", "refreshSetupStatus()V", 0);
        kind = 2;
    }

    public CallbackAdapter() {
        // Kind 3 takes no receiver and works on ScreenTimeManager statics. Its invoke() returns a
        // Boolean rather than Unit.INSTANCE.
        super(0, ScreenTimeManager.INSTANCE, ScreenTimeManager.class, "completeQuiz", "completeQuiz()Z", 0);
        kind = 3;
    }

    /**
     * Fixes kind 22, which makes invoke() build the avatar-removal confirmation dialog on this
     * panel.
     */
    public CallbackAdapter(HomeMenuPanel receiver) {
        super(0, receiver, HomeMenuPanel.class, "confirmAvatarRemoval", "confirmAvatarRemoval()V", 0);
        kind = 22;
    }

    /**
     * Fixes kind 23, which invoke() sends to PinPad.backspace().
     */
    public CallbackAdapter(PinPad receiver) {
        super(0, receiver, PinPad.class, "erase", "erase()V", 0);
        kind = 23;
    }

    /**
     * Accepts any kind. Kinds 24 and 25, and every value that matches no case in invoke(), call
     * back() on this receiver.
     */
    public CallbackAdapter(ImageHost receiver, int kind) {
        super(0, receiver, ImageHost.class, "back", "back()V", 0);
        this.kind = kind;
    }

    /**
     * The kind picks both the metadata name and the branch in invoke(). For example, 18 gives
     * "closeMenu", 12 gives "closePanel" and 4 gives "kidsChanged".
     */
    public CallbackAdapter(HomeActivity receiver, int kind) {
        super(0, receiver, HomeActivity.class, homeName(kind), homeSignature(kind), 0);
        this.kind = kind;
    }

    /**
     * Builds the owner class for the metadata only. For example, kind 9 gives HomeActivity and
     * kind 0 gives BingPanel.
     */
    private static Class<?> targetClass(int kind) {
        if (kind == 21) return HomeMenuPanel.class;
        return (kind == 8 || kind == 9 || kind == 10 || kind == 11 || kind == 14 || kind == 15 || kind == 16 || kind == 17) ? HomeActivity.class : BingPanel.class;
    }

    /**
     * Kind 21 gives "editWeatherCity", kind 10 gives "openHidden", the listed HomeActivity kinds
     * give "closePanel", and every other kind gives "renderGrid".
     */
    private static String targetName(int kind) {
        if (kind == 21) return "editWeatherCity";
        if (kind == 10) return "openHidden";
        return kind == 8 || kind == 9 || kind == 11 || kind == 14 || kind == 15 || kind == 16 || kind == 17 ? "closePanel" : "renderGrid";
    }

    private static String targetSignature(int kind) {
        if (kind == 21) return "editWeatherCity()V";
        if (kind == 10) return "openHidden()V";
        return kind == 8 || kind == 9 || kind == 11 || kind == 14 || kind == 15 || kind == 16 || kind == 17 ? "closePanel()V" : "renderGrid()V";
    }

    private static String homeName(int kind) {
        return kind == 18 ? "closeMenu" : kind == 5 || kind == 6 || kind == 7 || kind == 12 || kind == 13 || kind == 19 || kind == 20 ? "closePanel" : "kidsChanged";
    }

    private static String homeSignature(int kind) {
        return kind == 18 ? "closeMenu()V" : kind == 5 || kind == 6 || kind == 7 || kind == 12 || kind == 13 || kind == 19 || kind == 20 ? "closePanel()V" : "kidsChanged()V";
    }

    /**
     * Returns Unit.INSTANCE for every kind except 3, which returns a boxed Boolean, so callers
     * that read the result must know which kind they hold.
     */
    @Override
    public final Object invoke() {
        // Holds the success flag for kind 3 only; it stays false unless both the status check and
        // the save pass.
        boolean z = false;
        switch (kind) {
            case 0:
                ((BingPanel) receiver).showResults();
                return Unit.INSTANCE;
            case 1:
                ((BingPanel) receiver).load();
                return Unit.INSTANCE;
            case 2:
                ((ControlCenterPanel) receiver).refreshSetupStatus();
                return Unit.INSTANCE;
            case 3:
                // One timestamp feeds both the warning lookup and the status check, so both judge
                // the same instant.
                long now = System.currentTimeMillis();
                Award win = ScreenTimeManager.nextLimitWarning(now);
                // With no award available, a refresh is still scheduled and the call reports
                // false.
                if (win == null) {
                    ScreenTimeManager.scheduleRefresh();
                    return false;
                }
                // The renewal count goes up by one but stops at Integer.MAX_VALUE instead of
                // wrapping to a negative number: 3 becomes 4, while MAX_VALUE stays MAX_VALUE.
                KidsUsage updated = KidsUsage.copy$default(ScreenTimeManager.usage, 0L, 0L, 0L, 0L, win.availableMs, ScreenTimeManager.usage.quizRenewalsUsed == Integer.MAX_VALUE ? ScreenTimeManager.usage.quizRenewalsUsed : ScreenTimeManager.usage.quizRenewalsUsed + 1, 1);
                // Because && short-circuits, the usage is saved only when usageStatus returns null
                // for it. Success needs that null and a true result from saveUsage.
                if (HomeHelpers.usageStatus(ScreenTimeManager.rules, updated, now) == null && ScreenTimeManager.saveUsage(updated, true)) {
                    z = true;
                }
                if (z) {
                    ScreenTimeManager.scheduleRefresh();
                }
                return z;
            case 4:
                ((HomeActivity) receiver).kidsChanged();
                return Unit.INSTANCE;
            case 5:
                ((HomeActivity) receiver).closePanel();
                return Unit.INSTANCE;
            case 6:
                ((HomeActivity) receiver).closePanel();
                return Unit.INSTANCE;
            case 7:
                ((HomeActivity) receiver).closePanel();
                return Unit.INSTANCE;
            case 8:
                ((HomeActivity) receiver).closePanel();
                return Unit.INSTANCE;
            case 9:
                ((HomeActivity) receiver).closePanel();
                return Unit.INSTANCE;
            case 10:
                HomeActivity homeActivity = (HomeActivity) receiver;
                // The new panel gets a kind-6 adapter on the same activity, which calls
                // closePanel() when run, together with the hidden-apps list and a kind-1 action
                // handler.
                homeActivity.pushPanel(new AppInfoPanel(homeActivity, new CallbackAdapter(homeActivity, 6), (List) homeActivity.hiddenApps, new HomeActionHandler(homeActivity, 1)), true);
                return Unit.INSTANCE;
            case 11:
                ((HomeActivity) receiver).closePanel();
                return Unit.INSTANCE;
            case 12:
                ((HomeActivity) receiver).closePanel();
                return Unit.INSTANCE;
            case 13:
                ((HomeActivity) receiver).closePanel();
                return Unit.INSTANCE;
            case 14:
                ((HomeActivity) receiver).closePanel();
                return Unit.INSTANCE;
            case 15:
                ((HomeActivity) receiver).closePanel();
                return Unit.INSTANCE;
            case 16:
                ((HomeActivity) receiver).closePanel();
                return Unit.INSTANCE;
            case 17:
                ((HomeActivity) receiver).closePanel();
                return Unit.INSTANCE;
            case 18:
                ((HomeActivity) receiver).closeMenu();
                return Unit.INSTANCE;
            case 19:
                ((HomeActivity) receiver).closePanel();
                return Unit.INSTANCE;
            case 20:
                ((HomeActivity) receiver).closePanel();
                return Unit.INSTANCE;
            case 21:
                HomeMenuPanel panel = (HomeMenuPanel) receiver;
                final EditText input = new EditText(panel.getContext());
                input.setSingleLine();
                input.setTypeface(UiScaleKt.loadTypefaceWithDefaults(400, 0.0f, null, 6));
                String str = HomeHelpers.weatherPlace;
                // With no stored place, the field starts empty rather than failing on null.
                if (str == null) {
                    str = "";
                }
                input.setText(str);
                input.setSelectAllOnFocus(true);
                input.setHint(panel.getResourceString(R.string.weather_city_hint));
                // Calling show() inside the builder chain means the returned dialog is already on
                // screen before it is styled and the field takes focus.
                AlertDialog dialog = new AlertDialog.Builder(panel.getContext()).setTitle(R.string.weather_city_edit).setView(input).setNegativeButton(android.R.string.cancel, null).setPositiveButton(android.R.string.ok, new DialogClickHandler(input, panel)).show();
                int i = DialogStyles.defaultValue;
                Intrinsics.checkNotNull(dialog);
                DialogStyles.applyRoundedBackground(dialog);
                input.requestFocus();
                Window window = dialog.getWindow();
                if (window != null) {
                    // The value 5 is SOFT_INPUT_STATE_ALWAYS_VISIBLE, so the keyboard opens with
                    // the dialog for typing the city.
                    window.setSoftInputMode(5);
                }
                return Unit.INSTANCE;
            case 22:
                HomeMenuPanel panel2 = (HomeMenuPanel) receiver;
                // The dialog uses create() rather than show() so the show listener below can be
                // registered first. A listener added after show() would miss this showing.
                final AlertDialog dialog2 = new AlertDialog.Builder(panel2.getContext()).setTitle(R.string.profile_avatar_confirm).setNegativeButton(android.R.string.cancel, null).setPositiveButton(R.string.profile_avatar_remove, new RetryClickListener(panel2)).create();
                dialog2.setOnShowListener(new FocusOnShowListener(dialog2));
                dialog2.show();
                DialogStyles.applyRoundedBackground(dialog2);
                return Unit.INSTANCE;
            case 23:
                ((PinPad) receiver).backspace();
                return Unit.INSTANCE;
            case 24:
                ((ImageHost) receiver).back();
                return Unit.INSTANCE;
            case 25:
                ((ImageHost) receiver).back();
                return Unit.INSTANCE;
            // Kinds 24, 25 and every unmatched kind end here and cast the receiver to ImageHost.
            default:
                ((ImageHost) receiver).back();
                return Unit.INSTANCE;
        }
    }
}

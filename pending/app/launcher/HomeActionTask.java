/*
 * Wraps one of several small launcher actions or checks as a no-argument function: kind chooses
 * the branch and target supplies the object it works on. Kinds 1, 2 and 4 return a Boolean
 * equality or membership test, and the other kinds perform a side effect and return Unit. The
 * target must have the type that the chosen branch casts to, or invoke throws ClassCastException.
 */
package app.launcher;

import android.content.Context;
import android.widget.Toast;

import app.halotv.launcher.lite.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public final class HomeActionTask implements Function0 {
    public final int kind;
    public final Object target;

    public HomeActionTask(int i, Object obj) {
        this.kind = i;
        this.target = obj;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                ProfileSettingsView target = (ProfileSettingsView) this.target;
                Context context = ParentalController.appContext;
                // Parental control is switched off before the view refresh, so the refresh runs
                // after the state change.
                ParentalController.setEnabled(false);
                target.refreshKeepingPosition();
                return Unit.INSTANCE;
            case 1:
                HintCategory hintCategory = (HintCategory) this.target;
                Context context2 = AppIo.context;
                return Boolean.valueOf(AppIo.currentChannel() == hintCategory);
            case 2:
                Shortcut shortcut = (Shortcut) this.target;
                return Boolean.valueOf(AppSettings.atomicStates.contains(shortcut));
            case 3:
                PillButton pillButton = (PillButton) this.target;
                Toast.makeText(pillButton.getContext(), pillButton.getContext().getString(R.string.lite_weather_phone_hint), 1).show();
                return Unit.INSTANCE;
            case 4:
                Program program = (Program) this.target;
                Context context3 = AppIo.context;
                return Boolean.valueOf(Intrinsics.areEqual(AppIo.settingsPackage, program.key));
            case 5:
                Integer num = (Integer) this.target;
                Context context4 = ParentalController.appContext;
                // Null, zero and negative minute counts are all passed on as null; e.g. 30 passes
                // through while 0 becomes null.
                ParentalController.startBreak(num == null || num.intValue() <= 0 ? null : num);
                return Unit.INSTANCE;
            // Any kind outside 0 to 5 lands here and treats target as a grid; when nothing is
            // focused it does nothing.
            default:
                FocusableTileView focused = ((RowGridLayout) this.target).getFocused();
                if (focused != null) {
                    focused.runAction();
                }
                return Unit.INSTANCE;
        }
    }
}

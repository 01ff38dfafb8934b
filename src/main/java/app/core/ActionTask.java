/*
 * Wraps a deferred action in a Function0, where the kind set at construction picks what invoke()
 * does with the stored int and target. Kind 0 saves a clock text colour, then runs the panel's
 * power action and navigates to Main. Kind 1 reports whether the quiz has that index selected, and
 * any other kind selects a home menu section.
 */
package app.core;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class ActionTask implements Function0 {
    public final FocusGrid target;
    public final int value;
    public final int kind;

    /**
     * Always kind 0, so invoke() treats the target as a ControlCenterPanel.
     */
    public ActionTask(int i, ControlCenterPanel obj) {
        this.kind = 0;
        this.value = i;
        this.target = obj;
    }

    public ActionTask(FocusGrid obj, int i, int i2) {
        this.kind = i2;
        this.target = obj;
        this.value = i;
    }

    @Override // Function0
    public final Object invoke() {
        Unit unit = Unit.INSTANCE;
        Object obj = this.target;
        int i = this.value;
        switch (this.kind) {
            case 0:
                ControlCenterPanel controlCenterPanel = (ControlCenterPanel) obj;
                Settings2.setClockTextColor(i);
                controlCenterPanel.powerAction.invoke();
                controlCenterPanel.navigator.invoke(Screen.Main);
                break;
            case 1:
                return Boolean.valueOf(((QuizView) obj).selectedIndices.contains(Integer.valueOf(i)));
            default:
                ((HomeMenuPanel) obj).selectSection(i);
                break;
        }
        return unit;
    }
}

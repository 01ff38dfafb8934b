/*
 * Function0 with two behaviours, picked by which constructor ran and recorded in variant. The two
 * Object fields hold that variant's arguments and are cast back to their types in invoke, so they
 * must match the constructor that set variant.
 */
package app.core;

import kotlin.jvm.internal.Intrinsics;
import app.orchard.tv.lite.HomeActivity;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.FunctionReferenceImpl;

// 两种函数引用共用的类：variant 0 进入指定的 KidsKind；其余情况关掉面板上的浮层并把焦点放回记下的位置。
public final class KidsSetupAction extends FunctionReferenceImpl implements Function0 {
    public final int variant;
    public final Object first;
    public final Object second;

    public KidsSetupAction(KidsKind kidsKind, HomeActivity homeActivity) {
        super(0, Intrinsics.Kotlin.class, "enter", "openKidsSetup$lambda$139$enter(Lapp/orchard/tv/lite/KidsKind;Lapp/orchard/tv/lite/HomeActivity;)V", 0);
        this.variant = 0;
        this.first = kidsKind;
        this.second = homeActivity;
    }

    @Override
    public final Object invoke() {
        switch (this.variant) {
            case 0:
                HomeActivity.enterKind((KidsKind) this.first, (HomeActivity) this.second);
                return Unit.INSTANCE;
            default: {
                // Dismiss path: removes the panel's current activeChild if there is one, clears
                // the reference so a later call finds nothing to remove, then hands the pair's
                // first and second values to focusCell.
                HomeMenuPanel panel = (HomeMenuPanel) this.first;
                Pair focus = (Pair) this.second;
                FocusGrid overlay = panel.activeChild;
                if (overlay != null) {
                    panel.removeView(overlay);
                }
                panel.activeChild = null;
                panel.focusCell(((Number) focus.getFirst()).intValue(), ((Number) focus.getSecond()).intValue());
                return Unit.INSTANCE;
            }
        }
    }

    /**
     * Sets variant to 1, which reaches invoke's default branch; first must be a HomeMenuPanel and
     * second a Pair of Numbers.
     */
    public KidsSetupAction(HomeMenuPanel panel, Pair focus) {
        super(0, Intrinsics.Kotlin.class, "dismiss", "showOptions$dismiss(Lapp/orchard/tv/lite/Personalize;Lkotlin/Pair;)V", 0);
        this.variant = 1;
        this.first = panel;
        this.second = focus;
    }
}

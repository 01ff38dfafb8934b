package app.core;

import app.orchard.tv.lite.HomeActivity;

// 两种函数引用共用的类：variant 0 进入指定的 KidsKind；其余情况关掉面板上的浮层并把焦点放回记下的位置。
public final class KidsSetupAction extends v.f_2 implements u.a_2 {
    public final int variant;
    public final Object first;
    public final Object second;

    /**
     * Variant 0 enters the given kind on the given activity.
     */
    public KidsSetupAction(KidsKind kidsKind, HomeActivity homeActivity) {
        super(0, v.g_2.class, "enter", "openKidsSetup$lambda$139$enter(Lapp/orchard/tv/lite/KidsKind;Lapp/orchard/tv/lite/HomeActivity;)V", 0);
        this.variant = 0;
        this.first = kidsKind;
        this.second = homeActivity;
    }

    @Override
    public final Object a() {
        switch (this.variant) {
            case 0:
                HomeActivity.enterKind((KidsKind) this.first, (HomeActivity) this.second);
                return h.h_2.a;
            // The overlay is removed only if present, but the field is always cleared. Focus then
            // returns to the pair's a and b read as ints.
            default: {
                HomeMenuPanel panel = (HomeMenuPanel) this.first;
                h.b_2 focus = (h.b_2) this.second;
                FocusGrid overlay = panel.overlay;
                if (overlay != null) {
                    panel.removeView(overlay);
                }
                panel.overlay = null;
                panel.restoreFocus(((Number) focus.a).intValue(), ((Number) focus.b).intValue());
                return h.h_2.a;
            }
        }
    }

    /**
     * Variant 1 dismisses the panel overlay and restores the remembered focus.
     */
    public KidsSetupAction(HomeMenuPanel panel, h.b_2 focus) {
        super(0, v.g_2.class, "dismiss", "showOptions$dismiss(Lapp/orchard/tv/lite/Personalize;Lkotlin/Pair;)V", 0);
        this.variant = 1;
        this.first = panel;
        this.second = focus;
    }
}

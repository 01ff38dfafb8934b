package app.common;

import kotlin.jvm.functions.Function0;

/**
 * Checked-state callbacks of LabelButton, chosen by kind. Kind 16 belongs to plain action buttons
 * (start or turn off a screen-time mode), which are never drawn as checked.
 */
public final class StatePredicate implements Function0 {
    public final int kind;

    public StatePredicate(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke() {
        return Boolean.FALSE;
    }
}

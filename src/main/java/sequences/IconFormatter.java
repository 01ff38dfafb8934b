package sequences;

import kotlin.jvm.functions.Function0;

/**
 * One Function0 whose result is chosen by kind. Kind 28 is the checked state of the "configure"
 * button of the children/elders settings section (KidsModeToggleAction): a plain action button,
 * never shown as checked.
 */
public final class IconFormatter implements Function0 {
    public final int kind;

    public IconFormatter(int kind) {
        this.kind = kind;
    }

    @Override
    public Object invoke() {
        switch (this.kind) {
            case 28:
                return Boolean.FALSE;
            default:
                throw new IllegalArgumentException("kind " + this.kind);
        }
    }
}

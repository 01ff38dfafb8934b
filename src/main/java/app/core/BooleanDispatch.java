package app.core;

public final class BooleanDispatch implements Runnable {
    public final boolean value;
    public final int kind;

    public final Object target;

    public BooleanDispatch(Object receiver, boolean value, int kind) {
        this.kind = kind;
        this.target = receiver;
        this.value = value;
    }

    @Override
    public final void run() {
        // kind fixes the type of target: 0 is SwitchFunction, 1 is C.KindCallback, and anything
        // else is HomeMenuPanel. A mismatched target fails with ClassCastException.
        switch (this.kind) {
            case 0:
                ((SwitchFunction) this.target).invoke(this.value);
                break;
            case 1:
                ((C.KindCallback) this.target).invoke(this.value);
                break;
            default:
                ((HomeMenuPanel) this.target).showOverlay(this.value);
                break;
        }
    }
}

package app.core;

/**
 * Holds the callback type of dialog buttons.
 */
public final class DialogHelper {
    private DialogHelper() {
    }

    /**
     * What a dialog button does. ClickDispatcher dismisses the dialog first and then calls run().
     */
    public interface ActionCallback extends Runnable {
    }
}

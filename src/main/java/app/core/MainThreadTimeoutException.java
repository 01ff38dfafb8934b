/*
 * Unchecked exception that always carries the message "main thread timeout".
 */
package app.core;

public final class MainThreadTimeoutException extends IllegalStateException {
    public MainThreadTimeoutException() {
        super("main thread timeout");
    }
}

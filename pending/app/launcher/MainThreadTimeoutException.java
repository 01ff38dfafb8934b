package app.launcher;

/** Thrown when the main thread does not respond in time. */
public final class MainThreadTimeoutException extends IllegalStateException {

  /**
   * The message is fixed. Being unchecked, it needs no throws clause.
   */
  public MainThreadTimeoutException() {
    super("main thread timeout");
  }
}

/*
 * Lists four outcomes: done, unsupported, protected and failed.
 */
package app.core;

public enum ResultCode {
    Done,
    Unsupported,
    Protected,
    Failed
}

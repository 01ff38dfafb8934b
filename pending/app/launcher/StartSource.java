/*
 * Enum of three start sources: BuiltIn, ThisTv, None.
 */
package app.launcher;

public enum StartSource {
    BuiltIn,
    ThisTv,
    None;
}

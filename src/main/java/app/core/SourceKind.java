/*
 * Three source kinds, BuiltIn, ThisTv and None, with no fields or methods.
 */
package app.core;

public enum SourceKind {
    BuiltIn,
    ThisTv,
    None
}

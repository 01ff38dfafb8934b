/*
 * Three constants, Unlock, Verify and Create, with no fields or behaviour of their own.
 */
package app.core;

public enum AuthMode {
    Unlock,
    Verify,
    Create,
}

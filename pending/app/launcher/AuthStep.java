/*
 * Lists three authentication steps as constants, in the order Unlock, Verify and Create.
 */
package app.launcher;

public enum AuthStep {
    Unlock,
    Verify,
    Create
}

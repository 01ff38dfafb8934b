/*
 * Setup must keep ordinal 6, which EnumSwitchMap indexes directly.
 */
package app.core;

public enum Screen {
    Main,
    Boot,
    Inputs,
    Color,
    Update,
    Power,
    Setup
}

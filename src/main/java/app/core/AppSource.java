/*
 * Enum with two constants, Library and Own, and no fields or methods.
 */
package app.core;

public enum AppSource {
    Library,
    Own
}

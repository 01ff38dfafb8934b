/*
 * Enumerates the three destinations that a navigation request can name.
 */
package app.core;

public enum NavTarget {
    Main,
    Folders,
    Rename
    ;
}

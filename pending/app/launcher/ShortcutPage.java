/*
 * Three page kinds, in order Main, Folders and Rename.
 */
package app.launcher;

public enum ShortcutPage {
    Main,
    Folders,
    Rename,
}

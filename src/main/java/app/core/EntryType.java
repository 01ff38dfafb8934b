package app.core;

/**
 * Kinds of home entry. EnumSwitchMap maps ordinals 1 to 3 to cases 1 to 3 and App, ordinal 0, to
 * the last case 4, so declaration order matters.
 */
public enum EntryType {
    App,
    Folder,
    Shortcut,
    Add
}

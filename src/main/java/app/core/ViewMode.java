package app.core;

/**
 * SwitchMapHolder maps ordinal 0 (Grid) to case 1 and ordinal 1 (List) to case 2, so declaration
 * order matters.
 */
public enum ViewMode {
    Grid,
    List
}

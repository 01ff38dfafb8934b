package app.core;

/**
 * Three display modes. EnumSwitchMap maps their ordinals 0, 1 and 2 to cases 1, 2 and 3, so
 * declaration order matters.
 */
public enum DisplayMode {
    Full,
    Compact,
    Hidden
}

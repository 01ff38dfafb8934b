/*
 * Holds one mutable enabled flag, which is false until set.
 */
package app.launcher;

public final class ToggleState {
    public boolean enabled;
}

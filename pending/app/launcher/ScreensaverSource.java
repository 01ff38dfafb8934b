/*
 * Lists four sources; their ordinals follow declaration order, starting with Daily at 0.
 */
package app.launcher;

public enum ScreensaverSource { Daily, Builtin, Photo, Online }

/*
 * Two constants, DAILY_VIEWING and VIEWING_CUTOFF, with ordinals 0 and 1.
 */
package app.core;

public enum ViewingLimit {
    DAILY_VIEWING,
    VIEWING_CUTOFF;

}

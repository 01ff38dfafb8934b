/*
 * Three fixed channels, Support, Contact and Feedback, with ordinals 0, 1 and 2.
 */
package app.launcher;

public enum SupportChannel {
    Support,
    Contact,
    Feedback;


}

/*
 * Three constants, Support, Contact and Feedback, with ordinals 0 to 2 in that order.
 */
package app.core;

public enum SupportAction {
    Support,
    Contact,
    Feedback;

}

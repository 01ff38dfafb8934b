/*
 * Defines the four fixed lock reasons as singletons that LockReason.label recognizes by equality.
 */
package app.core;

public final class LockReasonType extends LockReason {
    public static final LockReasonType dayUsed = new LockReasonType();
    public static final LockReasonType late = new LockReasonType();
    public static final LockReasonType quiz = new LockReasonType();
    public static final LockReasonType quizLimit = new LockReasonType();
}

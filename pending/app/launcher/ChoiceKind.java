/*
 * Four fixed Choice instances, told apart only by identity since the class declares no state.
 */
package app.launcher;

public final class ChoiceKind extends Choice {
    public static final ChoiceKind FIRST = new ChoiceKind();
    public static final ChoiceKind SECOND = new ChoiceKind();
    public static final ChoiceKind THIRD = new ChoiceKind();
    public static final ChoiceKind FOURTH = new ChoiceKind();

}

/*
 * Value type for one quiz question, made of prompt text, an ordered list of choices, a set of
 * answers and three int attributes. Equality, hash and text form cover all six fields.
 */
package app.core;

import java.util.List;
import java.util.Set;

import kotlin.jvm.internal.Intrinsics;

public final class QuizQuestion {
    /**
     * Because answers is a Set, two questions with the same answers in a different order are
     * equal. Choices, being a List, must also match in order.
     */
    public final Set answers;
    public final List choices;
    public final int difficulty;
    public final String prompt;
    public final int stage;
    public final int subject;

    public QuizQuestion(String prompt, List choices, Set answers, int difficulty, int stage, int subject) {
        // Only prompt is checked for null. choices and answers must also be non-null, because
        // hashCode calls hashCode on both.
        Intrinsics.checkNotNullParameter(prompt, "prompt");
        this.prompt = prompt;
        this.choices = choices;
        this.answers = answers;
        this.difficulty = difficulty;
        this.stage = stage;
        this.subject = subject;
    }


    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof QuizQuestion)) {
            return false;
        }
        QuizQuestion data = (QuizQuestion) other;
        if (!Intrinsics.areEqual(this.prompt, data.prompt)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.choices, data.choices)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.answers, data.answers)) {
            return false;
        }
        if (!(this.difficulty == data.difficulty)) {
            return false;
        }
        if (this.stage != data.stage) {
            return false;
        }
        return this.subject == data.subject;
    }


    @Override
    public final int hashCode() {
        // The fields are combined base 31 in declaration order, so swapping equal-looking values
        // between fields changes the hash.
        return (((((((((this.prompt.hashCode() * 31) + this.choices.hashCode()) * 31) + this.answers.hashCode()) * 31) + this.difficulty) * 31) + this.stage) * 31) + this.subject;
    }


    @Override
    public final String toString() {
        return "QuizQuestion(prompt=" + this.prompt + ", choices=" + this.choices + ", answers=" + this.answers + ", difficulty=" + this.difficulty + ", stage=" + this.stage + ", subject=" + this.subject + ')';
    }
}

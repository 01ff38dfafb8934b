/*
 * Value pair of a question count and a pass count, with equality, hashing and text over both
 * fields.
 */
package app.core;

public final class QuizFormat {
    public final int questionCount;
    public final int passCount;

    public QuizFormat(int questionCount, int passCount) {
        this.questionCount = questionCount;
        this.passCount = passCount;
    }

    public boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof QuizFormat)) {
            return false;
        } else {
            QuizFormat format = (QuizFormat)other;
            if (this.questionCount != format.questionCount) {
                return false;
            } else {
                return this.passCount == format.passCount;
            }
        }
    }

    public int hashCode() {
        // For example, 10 questions with 7 to pass hashes to 10 * 31 + 7 = 317.
        return this.questionCount * 31 + this.passCount;
    }

    public String toString() {
        return "Format(questionCount=" + this.questionCount + ", passCount=" + this.passCount + ")";
    }
}

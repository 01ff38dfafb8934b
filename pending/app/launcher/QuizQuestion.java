/*
 * Value type for one quiz question: prompt text, answer choices, the set of indices of correct
 * choices, and difficulty, stage and subject numbers. equals compares all six fields, hashCode
 * combines them with multiplier 31, and toString lists them in the same order.
 */
package app.launcher;

import java.util.List;
import java.util.Set;

import kotlin.jvm.internal.Intrinsics;

public final class QuizQuestion {
   public final String prompt;
   public final List<String> choices;
   /**
    * Indices into choices; QuizView asks for several picks when this holds more than one.
    */
   public final Set<Integer> answers;
   public final int difficulty;
   public final int stage;
   public final int subject;

   /**
    * Only prompt is checked for null. hashCode calls choices.hashCode and answers.hashCode, so it
    * requires both to be non-null.
    */
   public QuizQuestion(String prompt, List<String> choices, Set<Integer> answers, int difficulty, int stage, int subject) {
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
      } else if (!(other instanceof QuizQuestion)) {
         return false;
      } else {
         QuizQuestion question = (QuizQuestion)other;
         // Intrinsics.areEqual is null-safe and otherwise uses equals, so lists and sets compare
         // by content rather than identity.
         if (!Intrinsics.areEqual(this.prompt, question.prompt)) {
            return false;
         } else if (!Intrinsics.areEqual(this.choices, question.choices)) {
            return false;
         } else if (!Intrinsics.areEqual(this.answers, question.answers)) {
            return false;
         } else if (this.difficulty != question.difficulty) {
            return false;
         } else if (this.stage != question.stage) {
            return false;
         } else {
            return this.subject == question.subject;
         }
      }
   }

   @Override
   public final int hashCode() {
      // Combining in the same field order as equals keeps equal questions hashing to the same
      // value.
      return ((((this.prompt.hashCode() * 31 + this.choices.hashCode()) * 31 + this.answers.hashCode()) * 31 + this.difficulty) * 31 + this.stage) * 31 + this.subject;
   }

   @Override
   public final String toString() {
      StringBuilder builder = new StringBuilder("QuizQuestion(prompt=");
      builder.append(this.prompt);
      builder.append(", choices=");
      builder.append(this.choices);
      builder.append(", answers=");
      builder.append(this.answers);
      builder.append(", difficulty=");
      builder.append(this.difficulty);
      builder.append(", stage=");
      builder.append(this.stage);
      builder.append(", subject=");
      builder.append(this.subject);
      builder.append(')');
      return builder.toString();
   }
}

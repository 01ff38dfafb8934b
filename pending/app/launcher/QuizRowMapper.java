/*
 * Turns one text row into a QuizQuestion for a fixed stage index and subject, for use as a mapping
 * function over rows.
 */
package app.launcher;

import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.collections.SetsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class QuizRowMapper implements Function1 {
   public final int stageIndex;
   public final int subject;

   public QuizRowMapper(int stageIndex, int subject) {
      this.stageIndex = stageIndex;
      this.subject = subject;
   }

   // A row reads "prompt|choice|choice|..."; the first choice is the answer.
   @Override
   public final Object invoke(Object value) {
      String row = (String)value;
      Intrinsics.checkNotNullParameter(row, "row");
      // Example: "  Sky?|Blue|Red " trims and splits into prompt "Sky?" with choices Blue and Red;
      // a row without '|' gives no choices. Difficulty is always 1, and the stage comes from
      // Conditional.sequenceOptions at stageIndex.
      List parts = StringsKt.split(StringsKt.trim((CharSequence)row).toString(), new char[]{'|'}, false, 0);
      String prompt = (String)CollectionsKt.first(parts);
      List choices = CollectionsKt.drop(parts, 1);
      return new QuizQuestion(prompt, choices, SetsKt.setOf(0), 1, ((Number)Conditional.sequenceOptions.get(this.stageIndex)).intValue(), this.subject);
   }
}

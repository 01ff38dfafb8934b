/*
 * Function that turns one text line into a QuizQuestion. The line is split on '|'; the first piece
 * becomes the question text and the rest becomes the answer list. A set holding index 0 is passed
 * along with the mode-derived value and the two stored ints.
 */
package app.core;

import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.collections.SetsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class LineParser implements Function1 {
    public final int mode;
    public final int first;
    public final int second;

    public LineParser(int mode, int first, int second) {
        this.mode = mode;
        this.first = first;
        this.second = second;
    }

    @Override
    public final Object invoke(Object line) {
        String text = (String) line;
        Intrinsics.checkNotNullParameter(text, "line");
        char[] separators = new char[]{'|'};
        List parts = StringsKt.split(text, separators, false, 0);
        // For example, "2+2|4|5|3" gives text "2+2", answers [4, 5, 3], 1 when mode is below 3 and
        // otherwise 2. A line without '|' gives an empty answer list.
        return new QuizQuestion((String) CollectionsKt.first(parts), CollectionsKt.drop(parts, 1), SetsKt.setOf(0), this.mode < 3 ? 1 : 2, this.first, this.second);
    }
}

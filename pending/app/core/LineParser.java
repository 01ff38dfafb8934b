package app.core;

import app.orchard.text.StringSlicer;

import java.util.List;

public final class LineParser implements functions.Function1 {
    public final int mode;
    public final int first;
    public final int second;

    public LineParser(int mode, int first, int second) {
        this.mode = mode;
        this.first = first;
        this.second = second;
    }

    /**
     * Splits on '|' with a limit of 6 and uses the first two parts. A mode below 3 passes 1,
     * otherwise 2.
     */
    @Override
    public final Object invoke(Object line) {
        String text = (String) line;
        internal.Intrinsics.checkNotNullParameter(text, "line");
        char[] separators = new char[]{'|'};
        List parts = StringSlicer.split(text, separators, 6);
        return new QuizQuestion((String) collections.ListAccess.first(parts), collections.ListAccess.elementAt(parts, 1), sequences.MathUtils.sequenceFrom(0), this.mode < 3 ? 1 : 2, this.first, this.second);
    }
}

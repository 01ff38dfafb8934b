/*
 * Maps one input line to a result that depends on mode. Mode 0 parses the line into word/meaning
 * pairs and expands each pair into quiz questions through WordQuizGenerator. Any other mode treats
 * the input as an Integer and returns a linear transform of it as text.
 */
package app.core;

import java.util.ArrayList;
import java.util.List;

import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.sequences.SequencesKt;
import kotlin.text.StringsKt;

public final class LineMapper implements Function1 {
    public final int mode;
    public final int offset;
    public final int scale;

    public LineMapper(int offset, int scale, int mode) {
        this.mode = mode;
        this.offset = offset;
        this.scale = scale;
    }

    @Override
    public Object invoke(Object line) {
        switch (mode) {
            default:
                // Example: input 3 with scale 2 and offset 1 gives "7".
                String colorValue = String.valueOf(((Integer)line).intValue() * scale + offset);
                return colorValue;
            case 0:
                String line2 = (String)line;
                // The line holds "word=meaning" entries separated by '|'.
                List<String> parts = StringsKt.split(line2, new char[]{'|'}, false, 0);
                ArrayList pairs = new ArrayList(CollectionsKt.collectionSizeOrDefault(parts, 10));
                for (String entry : parts) {
                    // An entry without '=' uses the whole entry as both word and meaning. An empty
                    // entry between two adjacent separators becomes a pair of empty strings.
                    String token2 = StringsKt.substringBefore(entry, '=', entry);
                    int offset2 = entry.indexOf(61, 0);
                    String command = entry;
                    if (offset2 != -1) {
                        offset2++;
                        command = entry.substring(offset2, entry.length());
                    }
                    pairs.add(new Pair(token2, command));
                }
                // offset and scale reach the generator as its choices and level, and every
                // question sees the full pair list when picking wrong options.
                return SequencesKt.flatMap(CollectionsKt.asSequence(pairs), new WordQuizGenerator(pairs, offset, scale));
        }
    }
}

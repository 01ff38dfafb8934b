/*
 * Builds lists of QuizQuestion objects. buildQuestions turns indented text blocks into questions
 * line by line through LineParser. moreStageFiveQuestions generates symbol-pattern and
 * number-sequence questions in code. makeSequenceQuestion is the shared helper that formats a
 * sequence prompt and four numeric choices with the answer first. sequenceOptions maps each
 * block's position to the stage value handed to the parser.
 */
package app.core;

import java.util.ArrayList;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.collections.SetsKt;
import kotlin.collections.builders.ListBuilder;
import kotlin.sequences.Sequence;
import kotlin.sequences.SequencesKt;
import kotlin.sequences.TransformingSequence;
import kotlin.text.StringsKt;

public abstract class QuestionBank {
    /**
     * Holds 5, 1, 2, 3, 4, so block 0 gets 5. A sixth block would make get() throw
     * IndexOutOfBoundsException.
     */
    public static final List sequenceOptions;

    static public ArrayList moreStageOneQuestions() {
        // A single block, so every line gets stage value sequenceOptions[0] = 5 and kind 3.
        return QuestionBank.buildQuestions(3, "\n        咏鹅：鹅，鹅，？|鹅|鸭|鸡\n        咏鹅：红掌拨清？|波|风|雨\n        咏鹅：？毛浮绿水。|白|黑|红\n        静夜思：床前明？光。|月|日|星\n        静夜思：举头望明？|月|天|山\n        静夜思：低头思故？|乡|人|事\n        春晓：？眠不觉晓。|春|冬|秋\n        春晓：花落知多？|少|远|近\n        悯农：锄禾日当？|午|早|晚\n        悯农：汗滴禾下？|土|雨|雪\n        画：远看山有？|色|人|树\n        相思：红豆生南？|国|山|海\n    ");
    }

    public QuestionBank() {
    }

    /**
     * Turns each block, its common indent removed, into questions of the given kind (subject); blocks
     * are numbered in order, and block i holds stage sequenceOptions[i] (Starter first).
     */
    static public ArrayList buildQuestions(int kind, String... poems) {
        int index = 0;
        ArrayList questions = new ArrayList();
        for (String poem : poems) {
            // trimIndent strips the common indent and drops a blank first and last line.
            String text = StringsKt.trimIndent(poem);
            Sequence lines = StringsKt.lineSequence(text);
            LineParser parser = new LineParser(index, ((Number) sequenceOptions.get(index)).intValue(), kind);
            // Lines for which LineParser returns null are dropped rather than added as questions.
            CollectionsKt.addAll(questions, SequencesKt.filterNotNull(new TransformingSequence(lines, parser)));
            ++index;
        }
        return questions;
    }

    /** Symbol-pattern puzzles followed by number-sequence puzzles of rising difficulty. */
    static public ListBuilder moreStageFiveQuestions() {
        ListBuilder out = (ListBuilder) CollectionsKt.createListBuilder();
        // Four single-character symbols that serve both as the pattern pieces and as the answer
        // choices.
        String[] sym_array = new String[]{String.valueOf((char)9679) + "", String.valueOf((char)9650) + "", String.valueOf((char)9632) + "", String.valueOf((char)9670) + ""};
        List sym = CollectionsKt.listOf(sym_array);
        // 4 × 3 = 12 ordered pairs of different symbols, with two questions each, give 24 pattern
        // questions.
        for (int first = 0; first < sym.size(); first++) {
            for (int second = 0; second < sym.size(); second++) {
                if (first != second) {
                    String a = (String) sym.get(first);
                    String b = (String) sym.get(second);
                    // For "a b a b ?" the answer is a, so the correct index is `first`; in the
                    // next question "a a b a a ?" continues with b, so it is `second`.
                    out.add(new QuizQuestion("接着排：" + a + " " + b + " " + a + " " + b + " ？", sym, SetsKt.setOf(first), 1, 5, 5));
                    out.add(new QuizQuestion("找规律：" + a + " " + a + " " + b + " " + a + " " + a + " ？", sym, SetsKt.setOf(second), 1, 5, 5));
                }
            }
        }

        // Counting up by one, then the same kind of run with a gap to fill.
        for (int a = 1; a < 15; a++) {
            // For a = 1 the sequence is 1、2、3、4 with answer 5; the gap question is 1、□、5、7 with
            // answer 3.
            out.add(makeSequenceQuestion(CollectionsKt.listOf(new Integer[]{a, a + 1, a + 2, a + 3}), a + 4, 1));
            out.add(makeSequenceQuestion(CollectionsKt.listOf(a, "□", a + 4, a + 6), a + 2, 1));
        }

        // Counting up in steps of 3, 4 and 5.
        for (Number number : (List<Number>) CollectionsKt.<Number>listOf(new Integer[]{3, 4, 5})) {
            int step = number.intValue();
            for (int a = 1; a < 9; a++) {
                ArrayList terms = new ArrayList(4);
                for (int n = 0; n < 4; n++) {
                    // For step 3 and a = 1 the terms are 1, 4, 7, 10 and the answer is 13.
                    terms.add(step * n + a);
                }
                out.add(makeSequenceQuestion(terms, step * 4 + a, 2));
            }
        }

        // Growing gaps: +1, +2, +3, so the next one is +4.
        for (int a = 1; a < 25; a++) {
            // For a = 1 the terms are 1, 2, 4, 7 and the answer is 11.
            out.add(makeSequenceQuestion(CollectionsKt.listOf(new Integer[]{a, a + 1, a + 3, a + 6}), a + 10, 3));
        }

        // Geometric runs with ratios 2 to 5.
        for (int v = 1; v < 7; v++) {
            for (int ratio = 2; ratio < 6; ratio++) {
                // For v = 2 and ratio 3 the terms are 2, 6, 18, 54 and the answer is 162.
                List v3 = CollectionsKt.listOf(new Integer[]{v, v * ratio, v * ratio * ratio, v * ratio * ratio * ratio});
                QuizQuestion q = QuestionBank.makeSequenceQuestion(v3, v * ratio * ratio * ratio * ratio, 4);
                out.add(q);
            }
        }

        // 24 + 28 + 24 + 24 + 24 = 124 questions, returned as a read-only list.
        return (ListBuilder) CollectionsKt.build(out);
    }

    /** The correct answer is always the first choice. */
    static public QuizQuestion makeSequenceQuestion(List terms, int answer, int difficulty) {
        // Terms are joined with "、", so a gap term "□" appears inside the text exactly where the
        // blank belongs.
        String joined = CollectionsKt.joinToString(terms, "、", "", "", -1, "...", null);
        StringBuilder prompt;
        if (terms.contains("□")) {
            prompt = new StringBuilder("方框里应填哪个数？");
        } else {
            prompt = new StringBuilder("按规律填下一个数：");
            prompt.append(joined);
            // `joined` is reused as the suffix here, so the prompt ends with the terms followed by
            // "、？".
            joined = "、？";
        }
        String text = prompt.append(joined).toString();

        // For answer 5 the choices are "5", "4", "6", "7". The four offsets differ, so the choices
        // never repeat, and index 0 is always correct.
        Iterable choices = CollectionsKt.listOf(new Integer[]{answer, answer - 1, answer + 1, answer + 2});
        List numeric = new ArrayList(CollectionsKt.collectionSizeOrDefault(choices, 10));
        for (Number choice : (Iterable<Number>) choices) {
            numeric.add(String.valueOf(choice.intValue()));
        }

        return new QuizQuestion(text, numeric, SetsKt.setOf(0), 1, difficulty, 5);
    }

    static {
        List options = CollectionsKt.listOf(new Integer[]{5, 1, 2, 3, 4});
        sequenceOptions = options;
    }
}

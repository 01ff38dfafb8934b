/*
 * Turns one word/meaning pair into quiz questions and uses every other pair in the shared list as
 * wrong options. It always yields at least two questions: one asks what the word means and one
 * asks for the English word for a meaning. At level 2 or above it adds a third question with one
 * letter of the word hidden. The constructor's second argument becomes choices and is passed to
 * every question, and the third argument becomes level.
 */
package app.core;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.collections.SetsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.sequences.Sequence;
import kotlin.sequences.SequencesKt;
import kotlin.text.StringsKt;

public final class WordQuizGenerator implements Function1 {
    public final ArrayList newValue;
    public final int level;
    public final int choices;

    public WordQuizGenerator(ArrayList arrayList, int n, int n2) {
        this.newValue = arrayList;
        this.choices = n;
        this.level = n2;
    }

    @Override
    public Object invoke(Object object) {
        Pair pair = (Pair)object;
        int i = 0;
        Integer zero = 0;
        Intrinsics.checkNotNullParameter(pair, "<destruct>");
        String word = (String)pair.getFirst();
        String meaning = (String)pair.getSecond();
        // The other entries supply the wrong options; the right one is always first.
        ArrayList arrayList = new ArrayList();
        // Filters by word, so duplicates of the current word are left out as well, and their
        // meanings never appear as wrong options.
        for (Object t : this.newValue) {
            if (!Intrinsics.areEqual(((Pair)t).getFirst(), word)) {
                arrayList.add(t);
            }
        }
        // The prompt asks, in Chinese, what the word means.
        String question = word + " \u662f\u4ec0\u4e48\u610f\u601d\uff1f";
        List<String> meanings = CollectionsKt.listOf(meaning);
        ArrayList<String> otherMeanings = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(arrayList, 10));
        for (Object t : arrayList) {
            otherMeanings.add((String)((Pair)t).getSecond());
        }
        // The options are the correct meaning followed by the other meanings in list order;
        // nothing here shuffles them.
        List<String> options = CollectionsKt.<String>plus(meanings, otherMeanings);
        Set<Integer> answers = SetsKt.setOf(zero);
        int n = this.choices;
        QuizQuestion first = new QuizQuestion(question, options, answers, 1, n, 2);
        // The second prompt asks how the quoted meaning is said in English.
        String question2 = "\u201c" + meaning + "\u201d\u7528\u82f1\u8bed\u600e\u4e48\u8bf4\uff1f";
        List<String> words = CollectionsKt.listOf(word);
        ArrayList<String> otherWords = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(arrayList, 10));
        for (Object t : arrayList) {
            otherWords.add((String)((Pair)t).getFirst());
        }
        List<String> options2 = CollectionsKt.<String>plus(words, otherWords);
        Set<Integer> answers2 = SetsKt.setOf(zero);
        Sequence<QuizQuestion> questions = SequencesKt.sequenceOf(first, new QuizQuestion(question2, options2, answers2, 1, n, 2));
        Sequence<QuizQuestion> extra;
        if (this.level >= 2) {
            // Hide the middle letter and offer it among common letters.
            int n2 = word.length() / 2;
            char c = word.charAt(n2);
            String masked = StringsKt.replaceRange(word, n2, n2 + 1, "_").toString();
            List<Character> letters = CollectionsKt.listOf(c);
            ArrayList<Character> fillers = new ArrayList<>(10);
            for (; i < 10; i++) {
                fillers.add(Character.valueOf("aeioutrnsl".charAt(i)));
            }
            // distinct drops a filler equal to the hidden letter before four letters are taken.
            // Example: 'p' gives p, a, e, i, and 'a' gives a, e, i, o.
            List<Character> picked = CollectionsKt.take(CollectionsKt.distinct(CollectionsKt.<Character>plus(letters, fillers)), 4);
            ArrayList<String> letterOptions = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(picked, 10));
            for (Character character : picked) {
                letterOptions.add(String.valueOf(character.charValue()));
            }
            // The prompt shows the meaning and the masked word and asks which letter is missing.
            QuizQuestion third = new QuizQuestion("\u8865\u5168\u5355\u8bcd\uff1a" + meaning + "\uff08" + masked
                    + "\uff09\u7f3a\u54ea\u4e2a\u5b57\u6bcd\uff1f", letterOptions, SetsKt.setOf(zero), 2, n, 2);
            extra = SequencesKt.sequenceOf(third);
        } else {
            extra = SequencesKt.emptySequence();
        }
        return SequencesKt.<QuizQuestion>plus(questions, extra);
    }
}

/*
 * Generates, on each invoke, a list of five quiz question pools that mixes loop-generated
 * arithmetic, poem lines parsed from escaped '|'-separated text, English word questions built from
 * word pairs, and question lists returned by QuestionBank. Number questions come from nested loops
 * whose bounds fix how many items exist and what options they offer. Text entries are split into a
 * prompt followed by options. Word pairs become two-way meaning questions whose wrong options are
 * taken from nearby words. Most generated questions put the correct value first and pass an answer
 * set holding 0; sequence and parity questions name other positions instead. The only state is the
 * kind field, and the switch that reads it has just a default branch, so every instance builds the
 * pools the same way.
 */
package app.core;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.SetsKt;
import kotlin.collections.builders.ListBuilder;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.IntProgression;
import kotlin.ranges.IntProgressionIterator;
import kotlin.ranges.IntRange;
import kotlin.ranges.RangesKt;
import kotlin.text.StringsKt;

/**
 * Builds, for ItemCache, the quiz's built-in question pools: a list of five pools (poetry, math,
 * English, sequences and parity, then life, logic and science), each a list of QuizQuestion. Kind 4
 * is the only kind; its code is release 4.1's QuizDataProvider case 5.
 */
public final class ItemListSupplier implements Function0 {
    /**
     * Read only by the switch in invoke; that switch has no label besides default, so any value, 4
     * or otherwise, yields the same pools.
     */
    public final int kind;

    /**
     * Only stores the kind; all generation waits until invoke, so constructing an instance costs
     * nothing.
     */
    public ItemListSupplier(int kind) {
        this.kind = kind;
    }

    /**
     * Nothing is cached in this method: each call repeats the whole generation, thousands of
     * QuizQuestion objects, and returns a List of five Lists typed as Object to match Function0.
     */
    @Override
    public Object invoke() {
        switch (this.kind) {
            // Each pool is built into its own local list first and combined only in the return
            // statement, so the blocks below can be reordered without changing the result as long
            // as the final concatenation order is kept.
            default:
                {
                    // Builds the question lists of every stage
                    Integer zero = 0;
                    // Addition pairs run left 1 to 49 and right from left to 50, so each unordered
                    // pair with addends up to 50 appears once, smaller addend first: 50 items for
                    // left 1 down to 2 for left 49, 1274 in all.
                    ListBuilder additionBuilder = (ListBuilder) CollectionsKt.createListBuilder();
                    for (int left = 1; left < 50; left++) {
                        for (int right = left; right < 51; right++) {
                            int sum = left + right;
                            String prompt = left + " + " + right + " = ?";
                            // The true sum comes first, followed by three near misses, e.g. 7 + 8
                            // gives 15, 16, 14, 17; the four values are distinct for any sum, and
                            // the answer set holding 0 points at the first one.
                            Iterable candidates = CollectionsKt.listOf(new Integer[]{sum, sum + 1, sum - 1, sum + 2});
                            // Pre-sized for the four candidates; each becomes its decimal text, so
                            // options are strings while the answer is computed as an int.
                            ArrayList options = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(candidates, 10));
                            for (Number number : (Iterable<Number>) candidates) {
                                options.add(String.valueOf(number.intValue()));
                            }
                            Set answer = SetsKt.setOf(zero);
                            // Difficulty rises to 2 only once the sum passes 50: 25 + 25 = 50
                            // stays at 1, while 1 + 50 = 51 gets 2.
                            int difficulty = sum > 50 ? 2 : 1;
                            // Level bands on the sum: up to 10 gives 1, 11 to 20 gives 2, anything
                            // larger gives 3; 7 + 8 = 15 lands in band 2.
                            int level = sum <= 10 ? 1 : sum <= 20 ? 2 : 3;
                            // The final constructor argument is 1 for every arithmetic question
                            // here, 3 for every poem line and 2 for every word question, so it
                            // separates the three kinds of generated item.
                            additionBuilder.add(new QuizQuestion(prompt, options, answer, difficulty, level, 1));
                        }
                    }
                    // The built list is read-only, so every addition question must be added to the
                    // builder before this call.
                    ListBuilder additionQuestions = (ListBuilder) CollectionsKt.build(additionBuilder);
                    // Each entry yields one question: the text before the first '|' is the prompt
                    // and each later field is an option, and the answer set of 0 marks the first
                    // option as correct. The list holds 20 entries, and each entry's position sets
                    // its level below.
                    Iterable firstPoemLines = CollectionsKt.listOf(new String[]{"\u5e8a\u524d\u660e\u6708\u5149\uff0c\u7591\u662f\u5730\u4e0a\uff1f|\u971c|\u96ea|\u82b1|\u96e8",
                            "",
                            "\u767d\u65e5\u4f9d\u5c71\u5c3d\uff0c\u9ec4\u6cb3\u5165\uff1f|\u6d77\u6d41|\u5c71\u6d41|\u5929\u8fb9|\u4e91\u4e2d",
                            "\u4e3e\u5934\u671b\u660e\u6708\uff0c\u4f4e\u5934\u601d\uff1f|\u6545\u4e61|\u5c71\u5ddd|\u670b\u53cb|\u6625\u5929",
                            "",
                            "\u91ce\u706b\u70e7\u4e0d\u5c3d\uff0c\u6625\u98ce\u5439\uff1f|\u53c8\u751f|\u53c8\u706d|\u53c8\u843d|\u53c8\u53bb",
                            "\u6b32\u7a77\u5343\u91cc\u76ee\uff0c\u66f4\u4e0a\uff1f|\u4e00\u5c42\u697c|\u4e00\u5ea7\u5c71|\u4e00\u6761\u6cb3|\u4e00\u7247\u4e91",
                            "",
                            "\u4e24\u4e2a\u9ec4\u9e42\u9e23\u7fe0\u67f3\uff0c\u4e00\u884c\u767d\u9e6d\u4e0a\uff1f|\u9752\u5929|\u9ad8\u5c71|\u5927\u6d77|\u679d\u5934",
                            "\u5c0f\u8377\u624d\u9732\u5c16\u5c16\u89d2\uff0c\u65e9\u6709\u873b\u8713\u7acb\uff1f|\u4e0a\u5934|\u6c34\u4e2d|\u6811\u4e0b|\u82b1\u95f4",
                            "\u597d\u96e8\u77e5\u65f6\u8282\uff0c\u5f53\u6625\u4e43\uff1f|\u53d1\u751f|\u7ed3\u675f|\u79bb\u53bb|\u4f11\u606f",
                            "\u7a7a\u5c71\u4e0d\u89c1\u4eba\uff0c\u4f46\u95fb\u4eba\uff1f|\u8bed\u54cd|\u6b4c\u821e|\u8d70\u52a8|\u5f71\u5b50",
                            "\u5343\u5c71\u9e1f\u98de\u7edd\uff0c\u4e07\u5f84\u4eba\u8e2a\uff1f|\u706d|\u6765|\u5728|\u8fdc",
                            "",
                            "",
                            "\u7ea2\u8c46\u751f\u5357\u56fd\uff0c\u6625\u6765\u53d1\u51e0\uff1f|\u679d|\u82b1|\u53f6|\u6839",
                            "\u79bb\u79bb\u539f\u4e0a\u8349\uff0c\u4e00\u5c81\u4e00\uff1f|\u67af\u8363|\u5f00\u82b1|\u957f\u9ad8|\u7ed3\u679c",
                            "\u9504\u79be\u65e5\u5f53\u5348\uff0c\u6c57\u6ef4\u79be\uff1f|\u4e0b\u571f|\u4e0a\u53f6|\u4e2d\u82b1|\u8fb9\u6c34",
                            "\u8fdf\u65e5\u6c5f\u5c71\u4e3d\uff0c\u6625\u98ce\u82b1\u8349\uff1f|\u9999|\u7ea2|\u7eff|\u957f",
                            "\u65e5\u51fa\u6c5f\u82b1\u7ea2\u80dc\u706b\uff0c\u6625\u6765\u6c5f\u6c34\u7eff\u5982\uff1f|\u84dd|\u7ea2|\u9ec4|\u767d"});
                    // Pre-sized to the entry count because the loop maps each entry to exactly one
                    // question.
                    ArrayList firstPoemQuestions = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(firstPoemLines, 10));
                    // A hand-kept index that mirrors forEachIndexed; it alone decides the level,
                    // so moving an entry within the list moves it between bands.
                    int firstPoemIndex = 0;
                    for (Object line : firstPoemLines) {
                        int nextIndex = firstPoemIndex + 1;
                        // The counter can only be negative after wrapping past Integer.MAX_VALUE;
                        // throwIndexOverflow throws, so the throw null after it is never reached.
                        if (firstPoemIndex < 0) {
                            CollectionsKt.throwIndexOverflow();
                            throw null;
                        }
                        // Only the first piece becomes the prompt; dropping it keeps the option
                        // pieces in written order, which keeps the correct one at index 0.
                        List parts = StringsKt.split((String) line, new char[]{}, false, 0);
                        String prompt = (String) parts.get(0);
                        List options = CollectionsKt.drop(parts, 1);
                        Set answer = SetsKt.setOf(zero);
                        // Bands by position: indices 0 to 7 get level 0, 8 to 14 get 3, and 15 to
                        // 19 get 4; the entry at index 10 therefore gets 3.
                        int level = firstPoemIndex < 8 ? 0 : firstPoemIndex < 15 ? 3 : 4;
                        firstPoemQuestions.add(new QuizQuestion(prompt, options, answer, 1, level, 3));
                        firstPoemIndex = nextIndex;
                    }
                    // Parsed exactly like the first list, with the prompt before the first '|',
                    // options after and the first option correct. It holds 26 entries, so its last
                    // band covers indices 18 to 25.
                    Iterable secondPoemLines = CollectionsKt.listOf(new String[]{"\u7b49\u95f2\u8bc6\u5f97\u4e1c\u98ce\u9762\uff0c\u4e07\u7d2b\u5343\u7ea2\u603b\u662f\uff1f|\u6625|\u79cb|\u96ea|\u971c",
                            "",
                            "\u513f\u7ae5\u6563\u5b66\u5f52\u6765\u65e9\uff0c\u5fd9\u8d81\u4e1c\u98ce\u653e\uff1f|\u7eb8\u9e22|\u5c0f\u8239|\u98ce\u94c3|\u82b1\u706f",
                            "",
                            "\u63a5\u5929\u83b2\u53f6\u65e0\u7a77\u78a7\uff0c\u6620\u65e5\u8377\u82b1\u522b\u6837\uff1f|\u7ea2|\u767d|\u9ec4|\u7d2b",
                            "\u5b64\u5e06\u8fdc\u5f71\u78a7\u7a7a\u5c3d\uff0c\u552f\u89c1\u957f\u6c5f\u5929\u9645\uff1f|\u6d41|\u660e|\u767d|\u5bd2",
                            "\u671d\u8f9e\u767d\u5e1d\u5f69\u4e91\u95f4\uff0c\u5343\u91cc\u6c5f\u9675\u4e00\u65e5\uff1f|\u8fd8|\u6e38|\u6765|\u5f52",
                            "\u4e24\u5cb8\u733f\u58f0\u557c\u4e0d\u4f4f\uff0c\u8f7b\u821f\u5df2\u8fc7\u4e07\u91cd\uff1f|\u5c71|\u6d77|\u4e91|\u6e56",
                            "\u98de\u6d41\u76f4\u4e0b\u4e09\u5343\u5c3a\uff0c\u7591\u662f\u94f6\u6cb3\u843d\uff1f|\u4e5d\u5929|\u5c71\u95f4|\u5929\u8fb9|\u6c5f\u5357",
                            "",
                            "\u6625\u8272\u6ee1\u56ed\u5173\u4e0d\u4f4f\uff0c\u4e00\u679d\u7ea2\u674f\u51fa\uff1f|\u5899\u6765|\u95e8\u6765|\u5c71\u6765|\u6c34\u6765",
                            "",
                            "\u5c71\u91cd\u6c34\u590d\u7591\u65e0\u8def\uff0c\u67f3\u6697\u82b1\u660e\u53c8\uff1f|\u4e00\u6751|\u4e00\u5c71|\u4e00\u6c5f|\u4e00\u821f",
                            "\u6a2a\u770b\u6210\u5cad\u4fa7\u6210\u5cf0\uff0c\u8fdc\u8fd1\u9ad8\u4f4e\u5404\uff1f|\u4e0d\u540c|\u76f8\u540c|\u7f8e\u4e3d|\u6e05\u65b0",
                            "\u6d77\u4e0a\u751f\u660e\u6708\uff0c\u5929\u6daf\u5171\uff1f|\u6b64\u65f6|\u6b64\u5c71|\u6625\u98ce|\u79cb\u96e8",
                            "\u4e3e\u676f\u9080\u660e\u6708\uff0c\u5bf9\u5f71\u6210\uff1f|\u4e09\u4eba|\u4e24\u4eba|\u56db\u4eba|\u4e94\u4eba",
                            "\u5929\u8857\u5c0f\u96e8\u6da6\u5982\u9165\uff0c\u8349\u8272\u9065\u770b\u8fd1\u5374\uff1f|\u65e0|\u6709|\u9752|\u7eff",
                            "",
                            "",
                            "\u6e05\u660e\u65f6\u8282\u96e8\u7eb7\u7eb7\uff0c\u8def\u4e0a\u884c\u4eba\u6b32\uff1f|\u65ad\u9b42|\u5f52\u5bb6|\u770b\u82b1|\u767b\u5c71",
                            "",
                            "\u4f46\u613f\u4eba\u957f\u4e45\uff0c\u5343\u91cc\u5171\uff1f|\u5a75\u5a1f|\u6625\u98ce|\u767d\u4e91|\u79cb\u96e8",
                            "\u91c7\u83ca\u4e1c\u7bf1\u4e0b\uff0c\u60a0\u7136\u89c1\uff1f|\u5357\u5c71|\u957f\u6c5f|\u5927\u6d77|\u660e\u6708",
                            "",
                            "\u660e\u6708\u677e\u95f4\u7167\uff0c\u6e05\u6cc9\u77f3\u4e0a\uff1f|\u6d41|\u751f|\u660e|\u6765",
                            "\u7a7a\u5c71\u65b0\u96e8\u540e\uff0c\u5929\u6c14\u665a\u6765\uff1f|\u79cb|\u6625|\u590f|\u51ac"});
                    ArrayList secondPoemQuestions = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(secondPoemLines, 10));
                    int secondPoemIndex = 0;
                    for (Object line : secondPoemLines) {
                        int nextIndex = secondPoemIndex + 1;
                        // Same wrap-around guard as in the first poem loop.
                        if (secondPoemIndex < 0) {
                            CollectionsKt.throwIndexOverflow();
                            throw null;
                        }
                        List parts = StringsKt.split((String) line, new char[]{}, false, 0);
                        String prompt = (String) parts.get(0);
                        List options = CollectionsKt.drop(parts, 1);
                        Set answer = SetsKt.setOf(zero);
                        // Bands differ from the first list: indices 0 to 7 get 2, 8 to 17 get 3,
                        // and 18 onward get 4, so index 17 gets 3 and index 18 gets 4.
                        int level = secondPoemIndex < 8 ? 2 : secondPoemIndex < 18 ? 3 : 4;
                        secondPoemQuestions.add(new QuizQuestion(prompt, options, answer, 1, level, 3));
                        secondPoemIndex = nextIndex;
                    }
                    // Keeps every first-list question ahead of the second-list ones; the combined
                    // list opens the first pool of the result.
                    ArrayList poemQuestions = (ArrayList) CollectionsKt.plus(firstPoemQuestions, secondPoemQuestions);
                    // Twelve entries in the same prompt|option|... format; here position does not
                    // affect the level.
                    Iterable thirdPoemLines = CollectionsKt.listOf(new String[]{"",
                            "\u4e3e\u5934\u671b\u660e\u6708\uff0c\u4f4e\u5934\u601d\u6545\uff1f|\u4e61|\u56ed|\u4eba|\u56fd",
                            "\u8fdc\u770b\u5c71\u6709\u8272\uff0c\u8fd1\u542c\u6c34\u65e0\uff1f|\u58f0|\u5149|\u82b1|\u5f71",
                            "",
                            "",
                            "",
                            "\u6625\u79cd\u4e00\u7c92\u7c9f\uff0c\u79cb\u6536\u4e07\u9897\uff1f|\u5b50|\u82b1|\u8349|\u6811",
                            "\u5c0f\u8377\u624d\u9732\u5c16\u5c16\u89d2\uff0c\u65e9\u6709\u873b\u8713\u7acb\u4e0a\uff1f|\u5934|\u8fb9|\u9762|\u7a7a",
                            "\u7ea2\u8c46\u751f\u5357\u56fd\uff0c\u6625\u6765\u53d1\u51e0\u679d\u3002\u613f\u541b\u591a\u91c7\u64b7\uff0c\u6b64\u7269\u6700\u76f8\uff1f|\u601d|\u9022|\u89c1|\u77e5",
                            "\u89e3\u843d\u4e09\u79cb\u53f6\uff0c\u80fd\u5f00\u4e8c\u6708\uff1f|\u82b1|\u96ea|\u51b0|\u679c",
                            "\u513f\u7ae5\u76f8\u89c1\u4e0d\u76f8\u8bc6\uff0c\u7b11\u95ee\u5ba2\u4ece\u4f55\u5904\uff1f|\u6765|\u53bb|\u4f4f|\u8d70",
                            "\u5c11\u58ee\u4e0d\u52aa\u529b\uff0c\u8001\u5927\u5f92\u4f24\uff1f|\u60b2|\u5fc3|\u611f|\u6000"});
                    ArrayList thirdPoemQuestions = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(thirdPoemLines, 10));
                    // No index is tracked, because every question from this list is given level 1.
                    for (String line : (Iterable<String>) thirdPoemLines) {
                        List parts = StringsKt.split(line, new char[]{}, false, 0);
                        String prompt = (String) parts.get(0);
                        List options = CollectionsKt.drop(parts, 1);
                        Set answer = SetsKt.setOf(zero);
                        thirdPoemQuestions.add(new QuizQuestion(prompt, options, answer, 1, 1, 3));
                    }
                    // Twenty entries in the prompt|options format, banded by position like the
                    // first two lists.
                    Iterable fourthPoemLines = CollectionsKt.listOf(new String[]{"\u6625\u98ce\u53c8\u7eff\u6c5f\u5357\u5cb8\uff0c\u660e\u6708\u4f55\u65f6\u7167\u6211\uff1f|\u8fd8|\u6765|\u53bb|\u6e38",
                            "",
                            "\u6d1b\u9633\u4eb2\u53cb\u5982\u76f8\u95ee\uff0c\u4e00\u7247\u51b0\u5fc3\u5728\uff1f|\u7389\u58f6|\u94f6\u676f|\u91d1\u6a3d|\u6c34\u4e2d",
                            "\u529d\u541b\u66f4\u5c3d\u4e00\u676f\u9152\uff0c\u897f\u51fa\u9633\u5173\u65e0\uff1f|\u6545\u4eba|\u65b0\u53cb|\u660e\u6708|\u6625\u98ce",
                            "\u83ab\u6101\u524d\u8def\u65e0\u77e5\u5df1\uff0c\u5929\u4e0b\u8c01\u4eba\u4e0d\u8bc6\uff1f|\u541b|\u6211|\u82b1|\u6625",
                            "",
                            "",
                            "",
                            "\u59d1\u82cf\u57ce\u5916\u5bd2\u5c71\u5bfa\uff0c\u591c\u534a\u949f\u58f0\u5230\uff1f|\u5ba2\u8239|\u6c5f\u8fb9|\u5c71\u4e2d|\u6865\u5934",
                            "\u5929\u95e8\u4e2d\u65ad\u695a\u6c5f\u5f00\uff0c\u78a7\u6c34\u4e1c\u6d41\u81f3\u6b64\uff1f|\u56de|\u6765|\u53bb|\u6e05",
                            "\u4e24\u5cb8\u9752\u5c71\u76f8\u5bf9\u51fa\uff0c\u5b64\u5e06\u4e00\u7247\u65e5\u8fb9\uff1f|\u6765|\u56de|\u843d|\u5f00",
                            "\u6bd5\u7adf\u897f\u6e56\u516d\u6708\u4e2d\uff0c\u98ce\u5149\u4e0d\u4e0e\u56db\u65f6\uff1f|\u540c|\u7f8e|\u597d|\u660e",
                            "\u9065\u671b\u6d1e\u5ead\u5c71\u6c34\u7fe0\uff0c\u767d\u94f6\u76d8\u91cc\u4e00\uff1f|\u9752\u87ba|\u7ea2\u82b1|\u660e\u73e0|\u5c0f\u821f",
                            "\u6e56\u5149\u79cb\u6708\u4e24\u76f8\u548c\uff0c\u6f6d\u9762\u65e0\u98ce\u955c\u672a\uff1f|\u78e8|\u660e|\u5f00|\u5706",
                            "\u65e5\u7167\u9999\u7089\u751f\u7d2b\u70df\uff0c\u9065\u770b\u7011\u5e03\u6302\uff1f|\u524d\u5ddd|\u9752\u5c71|\u5929\u8fb9|\u4e91\u95f4",
                            "\u6625\u53bb\u82b1\u8fd8\u5728\uff0c\u4eba\u6765\u9e1f\u4e0d\uff1f|\u60ca|\u98de|\u53eb|\u8d70",
                            "\u9ec4\u56db\u5a18\u5bb6\u82b1\u6ee1\u8e4a\uff0c\u5343\u6735\u4e07\u6735\u538b\u679d\uff1f|\u4f4e|\u9ad8|\u957f|\u5f00",
                            "\u7559\u8fde\u620f\u8776\u65f6\u65f6\u821e\uff0c\u81ea\u5728\u5a07\u83ba\u6070\u6070\uff1f|\u557c|\u98de|\u5531|\u9e23",
                            "",
                            "\u6885\u5b50\u91d1\u9ec4\u674f\u5b50\u80a5\uff0c\u9ea6\u82b1\u96ea\u767d\u83dc\u82b1\uff1f|\u7a00|\u9999|\u9ec4|\u5f00"});
                    ArrayList fourthPoemQuestions = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(fourthPoemLines, 10));
                    int fourthPoemIndex = 0;
                    for (Object line : fourthPoemLines) {
                        int nextIndex = fourthPoemIndex + 1;
                        if (fourthPoemIndex < 0) {
                            CollectionsKt.throwIndexOverflow();
                            throw null;
                        }
                        List parts = StringsKt.split((String) line, new char[]{}, false, 0);
                        String prompt = (String) parts.get(0);
                        List options = CollectionsKt.drop(parts, 1);
                        Set answer = SetsKt.setOf(zero);
                        // Same cut-offs as the first list except for the earliest band: indices 0
                        // to 7 get 2 instead of 0, 8 to 14 get 3, and 15 to 19 get 4.
                        int level = fourthPoemIndex < 8 ? 2 : fourthPoemIndex < 15 ? 3 : 4;
                        fourthPoemQuestions.add(new QuizQuestion(prompt, options, answer, 1, level, 3));
                        fourthPoemIndex = nextIndex;
                    }
                    // Pairs of an English word and its meaning text, 40 in all; the count matters
                    // because the vocabulary levels below use basicWords.size() as the end of the
                    // basic block inside allWords.
                    List basicWords = CollectionsKt.listOf(new Pair[]{TuplesKt.to("apple", ""), TuplesKt.to("", ""),
                            TuplesKt.to("", ""), TuplesKt.to("bird", ""), TuplesKt.to("fish", ""),
                            TuplesKt.to("", ""), TuplesKt.to("moon", ""), TuplesKt.to("book", ""),
                            TuplesKt.to("", ""), TuplesKt.to("water", ""), TuplesKt.to("milk", ""),
                            TuplesKt.to("tree", ""), TuplesKt.to("flower", ""), TuplesKt.to("red", ""),
                            TuplesKt.to("blue", ""), TuplesKt.to("green", ""),
                            TuplesKt.to("yellow", ""), TuplesKt.to("white", ""),
                            TuplesKt.to("black", ""), TuplesKt.to("one", ""), TuplesKt.to("two", ""),
                            TuplesKt.to("three", ""), TuplesKt.to("four", ""), TuplesKt.to("five", ""),
                            TuplesKt.to("", ""), TuplesKt.to("seven", ""), TuplesKt.to("eight", ""),
                            TuplesKt.to("nine", ""), TuplesKt.to("", ""), TuplesKt.to("hand", ""),
                            TuplesKt.to("", ""), TuplesKt.to("", ""),
                            TuplesKt.to("nose", ""), TuplesKt.to("mouth", ""),
                            TuplesKt.to("school", ""), TuplesKt.to("home", ""),
                            TuplesKt.to("", ""), TuplesKt.to("bus", ""),
                            TuplesKt.to("rice", ""), TuplesKt.to("", "")});
                    // Appends 60 more pairs after the basic 40, giving 100; the basic pairs must
                    // stay first for the index-based level rule to treat them as the basic block.
                    ArrayList allWords = (ArrayList) CollectionsKt.plus(basicWords,
                            CollectionsKt.listOf(new Pair[]{TuplesKt.to("baby", ""), TuplesKt.to("", ""),
                            TuplesKt.to("girl", ""), TuplesKt.to("mother", "\u5988\u5988"),
                            TuplesKt.to("father", "\u7238\u7238"), TuplesKt.to("banana", ""),
                            TuplesKt.to("orange", ""), TuplesKt.to("pear", ""),
                            TuplesKt.to("peach", ""), TuplesKt.to("grape", ""),
                            TuplesKt.to("bear", ""), TuplesKt.to("rabbit", ""),
                            TuplesKt.to("duck", ""), TuplesKt.to("", ""), TuplesKt.to("star", "\u661f\u661f"),
                            TuplesKt.to("bread", ""), TuplesKt.to("cake", ""),
                            TuplesKt.to("cheese", ""), TuplesKt.to("soup", ""),
                            TuplesKt.to("potato", ""), TuplesKt.to("tomato", ""),
                            TuplesKt.to("carrot", ""), TuplesKt.to("chair", ""),
                            TuplesKt.to("table", ""), TuplesKt.to("door", ""),
                            TuplesKt.to("window", ""), TuplesKt.to("shirt", ""),
                            TuplesKt.to("shoe", ""), TuplesKt.to("", ""), TuplesKt.to("rain", ""),
                            TuplesKt.to("cloud", ""), TuplesKt.to("snow", ""), TuplesKt.to("wind", ""),
                            TuplesKt.to("river", ""), TuplesKt.to("lake", ""),
                            TuplesKt.to("mountain", ""), TuplesKt.to("garden", ""),
                            TuplesKt.to("forest", ""), TuplesKt.to("bridge", ""),
                            TuplesKt.to("train", ""), TuplesKt.to("plane", ""),
                            TuplesKt.to("bicycle", ""), TuplesKt.to("pencil", ""),
                            TuplesKt.to("paper", ""), TuplesKt.to("picture", ""),
                            TuplesKt.to("hospital", ""), TuplesKt.to("library", ""),
                            TuplesKt.to("museum", ""), TuplesKt.to("teacher", ""),
                            TuplesKt.to("student", ""), TuplesKt.to("farmer", ""),
                            TuplesKt.to("doctor", ""), TuplesKt.to("morning", ""),
                            TuplesKt.to("afternoon", ""), TuplesKt.to("evening", ""),
                            TuplesKt.to("spring", ""), TuplesKt.to("summer", ""),
                            TuplesKt.to("autumn", ""), TuplesKt.to("winter", ""),
                            TuplesKt.to("weather", "")}));
                    // Four groups of 30 'english|meaning' strings; each group becomes one stage of
                    // paired questions, and wrong options are drawn only from words in the same
                    // group.
                    Iterable wordGroups = CollectionsKt.listOf(new List[]{CollectionsKt.listOf(new String[]{"", "",
                            "", "", "", "", "",
                            "", "", "", "",
                            "", "", "", "",
                            "", "", "", "",
                            "", "", "", "", "",
                            "", "", "", "",
                            "", ""}),
                            CollectionsKt.listOf(new String[]{"", "", "",
                            "", "", "", "",
                            "", "", "", "",
                            "", "", "", "",
                            "", "", "",
                            "", "", "",
                            "", "", "", "",
                            "", "", "", "",
                            ""}),
                            CollectionsKt.listOf(new String[]{"breakfast|\u65e9\u9910", "", "",
                            "kitchen|\u53a8\u623f", "bedroom|\u5367\u5ba4", "bathroom|\u6d74\u5ba4",
                            "classroom|\u6559\u5ba4", "playground|\u64cd\u573a", "airport|\u673a\u573a",
                            "station|\u8f66\u7ad9", "village|\u6751\u5e84", "", "country|\u56fd\u5bb6",
                            "", "", "passport|\u62a4\u7167",
                            "holiday|\u5047\u671f", "birthday|\u751f\u65e5", "weekend|\u5468\u672b",
                            "calendar|\u65e5\u5386", "", "",
                            "question|\u95ee\u9898", "", "", "",
                            "", "", "", "language|\u8bed\u8a00"}),
                            CollectionsKt.listOf(new String[]{"", "", "",
                            "", "", "",
                            "waterfall|\u7011\u5e03", "volcano|\u706b\u5c71", "glacier|\u51b0\u5ddd",
                            "", "",
                            "", "", "gravity|\u91cd\u529b",
                            "temperature|\u6e29\u5ea6", "distance|\u8ddd\u79bb", "direction|\u65b9\u5411",
                            "journey|\u65c5\u7a0b", "message|\u6d88\u606f", "",
                            "newspaper|\u62a5\u7eb8", "dictionary|\u8bcd\u5178", "knowledge|\u77e5\u8bc6",
                            "history|\u5386\u53f2", "science|\u79d1\u5b66", "culture|\u6587\u5316",
                            "environment|\u73af\u5883", "community|\u793e\u533a", "invention|\u53d1\u660e",
                            "experiment|\u5b9e\u9a8c"})});
                    // Each entry is "english|chinese"
                    ArrayList pairGroups = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(wordGroups, 10));
                    // Turns every group into a list of Pair(english, meaning) in the same order,
                    // so positions inside a group carry over to the neighbour rotation below.
                    Iterator groupIterator = wordGroups.iterator();
                    while (groupIterator.hasNext()) {
                        Iterable groupWords = (List) groupIterator.next();
                        ArrayList pairs = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(groupWords, 10));
                        for (String entry : (Iterable<String>) groupWords) {
                            // substringBefore falls back to the whole entry when no '|' is
                            // present, so 'a|b' yields 'a' and an entry without a separator is
                            // used whole as its English text.
                            String english = StringsKt.substringBefore(entry, '|', entry);
                            // 124 is the char code of '|'; only the first separator splits, so any
                            // later '|' stays inside the meaning. Without a separator the entry is
                            // left whole and also serves as the meaning.
                            int separator = entry.indexOf(124, 0);
                            if (separator != -1) {
                                separator++;
                                entry = entry.substring(separator, entry.length());
                                Intrinsics.checkNotNullExpressionValue(entry, "substring(...)");
                            }
                            pairs.add(TuplesKt.to(english, entry));
                        }
                        pairGroups.add(pairs);
                    }
                    ArrayList wordQuestions = new ArrayList<>();
                    // Walks the groups by position; groupIndex + 1 becomes the stage passed in the
                    // level slot, so the four groups map to stages 1 to 4 in list order.
                    int groupCount = pairGroups.size();
                    int groupIndex = 0;
                    int groupPosition = 0;
                    while (groupPosition < groupCount) {
                        Object groupObject = pairGroups.get(groupPosition);
                        groupPosition++;
                        int stage = groupIndex + 1;
                        // Same wrap-around guard as the poem loops; groupIndex cannot reach it
                        // with four groups.
                        if (groupIndex < 0) {
                            CollectionsKt.throwIndexOverflow();
                            throw null;
                        }
                        List group = (List) groupObject;
                        ArrayList groupQuestions = new ArrayList<>();
                        Iterator pairIterator = group.iterator();
                        // The current word's position in its group, used as the base of the
                        // rotation that picks neighbours.
                        int wordIndex = 0;
                        while (pairIterator.hasNext()) {
                            Object pairObject = pairIterator.next();
                            int nextWordIndex = wordIndex + 1;
                            if (wordIndex < 0) {
                                CollectionsKt.throwIndexOverflow();
                                throw null;
                            }
                            Pair pair = (Pair) pairObject;
                            String english = (String) pair.getFirst();
                            String chinese = (String) pair.getSecond();
                            // The other words of the group, starting after the current one
                            IntProgression offsets = RangesKt.until(1, group.size());
                            ArrayList neighbours = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(offsets, 10));
                            Iterator offsetIterator = offsets.iterator();
                            while (true) {
                                IntProgressionIterator offsetSteps = (IntProgressionIterator) offsetIterator;
                                if (!offsetSteps.hasNext()) {
                                    break;
                                }
                                neighbours.add((Pair) group.get((offsetSteps.nextInt() + wordIndex) % group.size()));
                            }
                            ArrayList distractors = new ArrayList<>();
                            int neighbourCount = neighbours.size();
                            int neighbourPosition = 0;
                            while (neighbourPosition < neighbourCount) {
                                Object candidate = neighbours.get(neighbourPosition);
                                neighbourPosition++;
                                Pair candidatePair = (Pair) candidate;
                                // A neighbour is dropped when it shares the current meaning or
                                // English text, so duplicate entries cannot give a wrong option
                                // equal to the right one.
                                if (!Intrinsics.areEqual(candidatePair.getSecond(), chinese) && !Intrinsics.areEqual(candidatePair.getFirst(), english)) {
                                    distractors.add(candidate);
                                }
                            }
                            // Keeps the first three survivors, which are the nearest following
                            // words; if fewer survive, the question simply gets fewer than four
                            // options.
                            Iterable chosen = CollectionsKt.take(distractors, 3);
                            // The meaning question shows the English word; its options are the
                            // correct meaning followed by the three distractors' meanings, so
                            // index 0 is correct.
                            String meaningPrompt = english + " \u662f\u4ec0\u4e48\u610f\u601d\uff1f";
                            List meaningAnswer = CollectionsKt.listOf(chinese);
                            ArrayList meaningWrong = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(chosen, 10));
                            for (Pair chosenPair : (Iterable<Pair>) chosen) {
                                meaningWrong.add((String) chosenPair.getSecond());
                            }
                            ArrayList meaningOptions = (ArrayList) CollectionsKt.plus(meaningAnswer, meaningWrong);
                            Set meaningSet = SetsKt.setOf(zero);
                            QuizQuestion meaningQuestion = new QuizQuestion(meaningPrompt, meaningOptions, meaningSet, 1, stage, 2);
                            // The reverse question shows the meaning and offers English words from
                            // the same three distractors, so both questions about one word share a
                            // single set of wrong words.
                            String englishPrompt = "" + chinese + "\u201d\u7528\u82f1\u8bed\u600e\u4e48\u8bf4\uff1f";
                            List englishAnswer = CollectionsKt.listOf(english);
                            ArrayList englishWrong = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(chosen, 10));
                            for (Pair chosenPair : (Iterable<Pair>) chosen) {
                                englishWrong.add((String) chosenPair.getFirst());
                            }
                            ArrayList englishOptions = (ArrayList) CollectionsKt.plus(englishAnswer, englishWrong);
                            Set englishSet = SetsKt.setOf(zero);
                            // Adds the meaning question before the reverse one, so each word gives
                            // two adjacent questions, 60 per 30-word group and 240 over the four
                            // groups.
                            CollectionsKt.addAll(groupQuestions, CollectionsKt.listOf(new QuizQuestion[]{meaningQuestion, new QuizQuestion(englishPrompt, englishOptions, englishSet, 1, stage, 2)}));
                            wordIndex = nextWordIndex;
                        }
                        // Appended group by group, so wordQuestions keeps stages 1 to 4 in order.
                        CollectionsKt.addAll(wordQuestions, groupQuestions);
                        groupIndex = stage;
                    }
                    // One meaning question per pair of allWords, 100 in total, with its level
                    // taken from the pair's index.
                    ArrayList vocabularyQuestions = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(allWords, 10));
                    int vocabularySize = allWords.size();
                    int vocabularyIndex = 0;
                    int vocabularyPosition = 0;
                    while (vocabularyPosition < vocabularySize) {
                        Object pairObject = allWords.get(vocabularyPosition);
                        vocabularyPosition++;
                        int nextVocabularyIndex = vocabularyIndex + 1;
                        // Same wrap-around guard as above.
                        if (vocabularyIndex < 0) {
                            CollectionsKt.throwIndexOverflow();
                            throw null;
                        }
                        Pair pair = (Pair) pairObject;
                        String english = (String) pair.getFirst();
                        String chinese = (String) pair.getSecond();
                        int level;
                        // The basic block uses fixed index cut-offs: 0 to 11 get 1, 12 to 23 get
                        // 2, 24 to 31 get 3, and 32 up to the end of the basic block get 4.
                        if (vocabularyIndex < 12) {
                            level = 1;
                        } else if (vocabularyIndex < 24) {
                            level = 2;
                        } else if (vocabularyIndex < 32) {
                            level = 3;
                        } else if (vocabularyIndex < basicWords.size()) {
                            level = 4;
                        } else {
                            // Extra words are banded in runs of 15 counted from the end of the
                            // basic block. With 40 basic words, index 40 gives 1, 55 gives 2, 70
                            // gives 3 and 85 to 99 give 4; the cap keeps any later additions at 4.
                            level = (vocabularyIndex - basicWords.size()) / 15 + 1;
                            if (level > 4) {
                                level = 4;
                            }
                        }
                        String prompt = english + " \u662f\u4ec0\u4e48\u610f\u601d\uff1f";
                        List answerList = CollectionsKt.listOf(chinese);
                        // IntRange is inclusive, so the offsets are 1, 2 and 3: the wrong meanings
                        // are those of the next three words in allWords, wrapping around, e.g.
                        // index 99 of 100 uses indices 0, 1 and 2.
                        IntProgression offsets = new IntRange(1, 3);
                        ArrayList wrong = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(offsets, 10));
                        Iterator offsetIterator = offsets.iterator();
                        while (true) {
                            IntProgressionIterator offsetSteps = (IntProgressionIterator) offsetIterator;
                            if (!offsetSteps.hasNext()) {
                                break;
                            }
                            wrong.add((String) ((Pair) allWords.get((offsetSteps.nextInt() + vocabularyIndex) % allWords.size())).getSecond());
                        }
                        ArrayList options = (ArrayList) CollectionsKt.plus(answerList, wrong);
                        Set answer = SetsKt.setOf(zero);
                        vocabularyQuestions.add(new QuizQuestion(prompt, options, answer, 1, level, 2));
                        vocabularyIndex = nextVocabularyIndex;
                    }
                    // Starts 1 to 60 are doubled, so each sequence begins at an even number from 2
                    // to 120, giving 60 questions.
                    IntProgression sequenceStarts = new IntRange(1, 60);
                    ArrayList sequenceQuestions = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(sequenceStarts, 10));
                    Iterator startIterator = sequenceStarts.iterator();
                    while (true) {
                        IntProgressionIterator startSteps = (IntProgressionIterator) startIterator;
                        if (!startSteps.hasNext()) {
                            break;
                        }
                        int start = startSteps.nextInt() * 2;
                        // Four consecutive terms from the start, inclusive: a start of 10 gives
                        // 10, 11, 12, 13.
                        IntProgression terms = new IntRange(start, start + 3);
                        ArrayList termTexts = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(terms, 10));
                        Iterator termIterator = terms.iterator();
                        while (true) {
                            IntProgressionIterator termSteps = (IntProgressionIterator) termIterator;
                            if (!termSteps.hasNext()) {
                                break;
                            }
                            termTexts.add(String.valueOf(termSteps.nextInt()));
                        }
                        // A limit of -1 means joinToString never truncates, so all four terms
                        // reach the prompt and the '...' marker is never used.
                        String prompt = ""
                                + CollectionsKt.joinToString(termTexts, "", "", "", -1, "...", null);
                        // The first term is even, so positions 0 and 2 of the same four terms hold
                        // the even values; for 10 to 13 the set points at 10 and 12. The term list
                        // doubles as the option list.
                        Set answer = SetsKt.setOf(new Integer[]{zero, 2});
                        sequenceQuestions.add(new QuizQuestion(prompt, termTexts, answer, 2, 2, 1));
                    }
                    // One parity question for each number from 1 to 90 inclusive.
                    IntProgression parityNumbers = new IntRange(1, 90);
                    ArrayList parityQuestions = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(parityNumbers, 10));
                    Iterator parityIterator = parityNumbers.iterator();
                    while (true) {
                        IntProgressionIterator paritySteps = (IntProgressionIterator) parityIterator;
                        if (!paritySteps.hasNext()) {
                            break;
                        }
                        int number = paritySteps.nextInt();
                        // 1 for odd numbers, 0 for even ones
                        int odd = (number % 2 == 0 ? 1 : 0) ^ 1;
                        // number - 1 + odd is the number itself when it is odd and the number
                        // below when it is even: 7 gives 7, 8 gives 7.
                        String prompt = number + "" + (number - 1 + odd) + "";
                        List options = CollectionsKt.listOf(new String[]{"", ""});
                        // The answer set holds odd, so with two options an odd number's answer is
                        // index 1 and an even number's is index 0; the option order must stay
                        // aligned with that value.
                        Set answer = SetsKt.setOf(odd);
                        // Level bands: up to 10 gives 1, 11 to 20 gives 2, and 21 to 90 gives 3.
                        int level = number <= 10 ? 1 : number <= 20 ? 2 : 3;
                        parityQuestions.add(new QuizQuestion(prompt, options, answer, 1, level, 1));
                    }
                    ListBuilder arithmeticBuilder = (ListBuilder) CollectionsKt.createListBuilder();
                    // Every minuend from 1 to 20 is paired with every subtrahend from 1 up to
                    // itself, 210 questions, so differences run from 0 to 19 and are never
                    // negative.
                    for (int minuend = 1; minuend < 21; minuend++) {
                        // Holds for every minuend this loop yields; the inner loop runs like a
                        // do-while and stops once the subtrahend has reached the minuend.
                        if (1 <= minuend) {
                            int subtrahend = 1;
                            while (true) {
                                int difference = minuend - subtrahend;
                                String prompt = minuend + "" + subtrahend + " = ?";
                                // The true difference comes first, followed by the next three
                                // integers: 12 minus 5 gives 7, 8, 9, 10.
                                Iterable candidates = CollectionsKt.listOf(new Integer[]{difference, difference + 1, difference + 2, difference + 3});
                                ArrayList options = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(candidates, 10));
                                for (Number candidate : (Iterable<Number>) candidates) {
                                    options.add(String.valueOf(candidate.intValue()));
                                }
                                Set answer = SetsKt.setOf(zero);
                                // Minuends up to 10 get level 1 and 11 to 20 get level 2, while
                                // every subtraction keeps 1 in the slot before it.
                                int level = minuend <= 10 ? 1 : 2;
                                arithmeticBuilder.add(new QuizQuestion(prompt, options, answer, 1, level, 1));
                                if (subtrahend == minuend) {
                                    break;
                                }
                                subtrahend++;
                            }
                        }
                    }
                    // Factors 2 to 12 are paired with multipliers from the factor up to 20, 154
                    // pairs, each adding a product question and a matching division question, so
                    // 308 questions.
                    for (int factor = 2; factor < 13; factor++) {
                        for (int multiplier = factor; multiplier < 21; multiplier++) {
                            int product = factor * multiplier;
                            int level;
                            // Level 3 only when both numbers are at most 9: 3 and 7 give 3, while
                            // 3 and 12 give 4.
                            if (factor <= 9 && multiplier <= 9) {
                                level = 3;
                            } else {
                                level = 4;
                            }
                            String prompt = factor + "" + multiplier + " = ?";
                            Iterable candidates = CollectionsKt.listOf(new Integer[]{product, product + 1, product + 2, product + 3});
                            ArrayList options = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(candidates, 10));
                            for (Number candidate : (Iterable<Number>) candidates) {
                                options.add(String.valueOf(candidate.intValue()));
                            }
                            Set answer = SetsKt.setOf(zero);
                            arithmeticBuilder.add(new QuizQuestion(prompt, options, answer, 2, level, 1));
                            // The division item divides the product by the multiplier, so its
                            // answer is the factor: 3 and 7 give 21 divided by 7, with options 3,
                            // 4, 5, 6.
                            String divisionPrompt = product + "" + multiplier + " = ?";
                            Iterable divisionCandidates = CollectionsKt.listOf(new Integer[]{factor, factor + 1, factor + 2, factor + 3});
                            ArrayList divisionOptions = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(divisionCandidates, 10));
                            for (Number candidate : (Iterable<Number>) divisionCandidates) {
                                divisionOptions.add(String.valueOf(candidate.intValue()));
                            }
                            Set divisionAnswer = SetsKt.setOf(zero);
                            arithmeticBuilder.add(new QuizQuestion(divisionPrompt, divisionOptions, divisionAnswer, 2, level, 1));
                        }
                    }
                    // Read-only result holding the 210 subtraction questions followed by the 308
                    // product and division questions.
                    ListBuilder arithmeticQuestions = (ListBuilder) CollectionsKt.build(arithmeticBuilder);
                    // Looked up by number value, positions 0 to 10, so get(n) picks the word shown
                    // for operand n; both loops below keep their operands within that range.
                    List numberWords = CollectionsKt.listOf(new String[]{"zero", "one", "two", "three", "four", "five", "", "seven",
                            "eight", "nine", ""});
                    ListBuilder wordMathBuilder = (ListBuilder) CollectionsKt.createListBuilder();
                    // Second runs from first to 10 - first, which is possible only while first is
                    // at most 5, so firsts 6 to 9 add nothing. Sums stay at most 10, and the 36
                    // pairs never repeat a pair in swapped order.
                    for (int first = 0; first < 10; first++) {
                        int maxSecond = 10 - first;
                        if (first <= maxSecond) {
                            int second = first;
                            while (true) {
                                int sum = first + second;
                                // Wrong values are the smallest numbers from 0 to 10 other than
                                // the sum, because take keeps the ascending order: a sum of 1
                                // gives 0, 2, 3, and a sum of 6 gives 0, 1, 2.
                                IntProgression digits = new IntRange(0, 10);
                                ArrayList others = new ArrayList<>();
                                Iterator digitIterator = digits.iterator();
                                while (true) {
                                    IntProgressionIterator digitSteps = (IntProgressionIterator) digitIterator;
                                    if (!digitSteps.hasNext()) {
                                        break;
                                    }
                                    Object digit = digitSteps.next();
                                    if (((Number) digit).intValue() != sum) {
                                        others.add(digit);
                                    }
                                }
                                List wrong = CollectionsKt.take(others, 3);
                                Object firstWord = numberWords.get(first);
                                Object secondWord = numberWords.get(second);
                                String prompt = firstWord + " + " + secondWord + " = ?";
                                // The sum comes first, followed by the three wrong values, so the
                                // answer set holding 0 points at the sum.
                                ArrayList values = (ArrayList) CollectionsKt.plus(CollectionsKt.listOf(sum), wrong);
                                ArrayList options = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(values, 10));
                                int valueCount = values.size();
                                int valuePosition = 0;
                                while (valuePosition < valueCount) {
                                    Object value = values.get(valuePosition);
                                    valuePosition++;
                                    options.add(String.valueOf(((Number) value).intValue()));
                                }
                                Set answer = SetsKt.setOf(zero);
                                // Sums up to 5 get level 1 and sums 6 to 10 get level 2.
                                int level = sum <= 5 ? 1 : 2;
                                wordMathBuilder.add(new QuizQuestion(prompt, options, answer, 1, level, 2));
                                if (second == maxSecond) {
                                    break;
                                }
                                second++;
                            }
                        }
                    }
                    // Both operands stay within 2 to 10, inside the 11 entries of numberWords;
                    // starting the multiplier at the factor makes 45 questions.
                    for (int factor = 2; factor < 11; factor++) {
                        for (int multiplier = factor; multiplier < 11; multiplier++) {
                            int product = factor * multiplier;
                            Object factorWord = numberWords.get(factor);
                            Object multiplierWord = numberWords.get(multiplier);
                            String prompt = factorWord + "" + multiplierWord + " = ?";
                            Iterable candidates = CollectionsKt.listOf(new Integer[]{product, product + 1, product + 2, product + 3});
                            ArrayList options = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(candidates, 10));
                            for (Number candidate : (Iterable<Number>) candidates) {
                                options.add(String.valueOf(candidate.intValue()));
                            }
                            Set answer = SetsKt.setOf(zero);
                            // Level 3 only when both operands are at most 6: 4 and 6 give 3, while
                            // 4 and 7 give 4.
                            int level = factor <= 6 && multiplier <= 6 ? 3 : 4;
                            wordMathBuilder.add(new QuizQuestion(prompt, options, answer, 2, level, 2));
                        }
                    }
                    ListBuilder wordMathQuestions = (ListBuilder) CollectionsKt.build(wordMathBuilder);
                    // The first pool joins, in order, the first and second poem lists, the third
                    // list, the fourth list and QuestionBank.moreStageOneQuestions().
                    ArrayList chineseStage = (ArrayList) CollectionsKt.plus(CollectionsKt.plus(CollectionsKt.plus(poemQuestions, thirdPoemQuestions), fourthPoemQuestions), QuestionBank.moreStageOneQuestions());
                    // Addition comes first, then subtraction, multiplication and division, in the
                    // order they were generated.
                    ArrayList mathStage = (ArrayList) CollectionsKt.plus(additionQuestions, arithmeticQuestions);
                    Integer zeroAnswer = 0;
                    ListBuilder countingBuilder = (ListBuilder) CollectionsKt.createListBuilder();
                    int nextNumber;
                    // nextNumber both feeds the options and advances the loop, so current runs
                    // from 1 to 9 and each value adds two counting questions, 18 in all.
                    for (int current = 1; current < 10; current = nextNumber) {
                        String prompt = current + " \u540e\u9762\u6570\u5230\u51e0\uff1f";
                        nextNumber = current + 1;
                        // Options for the next number: current + 1 first, then current + 2 and
                        // current; for 4 that gives 5, 6, 4.
                        Iterable candidates = CollectionsKt.listOf(new Integer[]{nextNumber, current + 2, current});
                        ArrayList options = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(candidates, 10));
                        for (Number candidate : (Iterable<Number>) candidates) {
                            options.add(String.valueOf(candidate.intValue()));
                        }
                        Set answer = SetsKt.setOf(zeroAnswer);
                        // Every counting question passes 5 in the level slot, higher than any
                        // level the other math loops produce.
                        countingBuilder.add(new QuizQuestion(prompt, options, answer, 1, 5, 1));
                        String previousPrompt = "" + current + "";
                        // Options for the number before: current - 1 first, then current and
                        // current + 1; for 1 that gives 0, 1, 2, so zero can appear as the answer.
                        Iterable previousCandidates = CollectionsKt.listOf(new Integer[]{current - 1, current, nextNumber});
                        ArrayList previousOptions = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(previousCandidates, 10));
                        for (Number candidate : (Iterable<Number>) previousCandidates) {
                            previousOptions.add(String.valueOf(candidate.intValue()));
                        }
                        Set previousAnswer = SetsKt.setOf(zeroAnswer);
                        countingBuilder.add(new QuizQuestion(previousPrompt, previousOptions, previousAnswer, 1, 5, 1));
                    }
                    // Returns the five pools in a fixed order, so a pool's position in the outer
                    // list identifies it: chineseStage; math plus counting; vocabulary, group word
                    // questions, spelled-number math and a QuestionBank.buildQuestions(2, ...)
                    // block whose indented lines each hold '|'-separated fields; sequences then
                    // parity; and buildQuestions(4, ...) with moreStageFiveQuestions() and
                    // buildQuestions(6, ...).
                    return CollectionsKt.listOf(new List[]{chineseStage, CollectionsKt.plus(mathStage, CollectionsKt.build(countingBuilder)),
                            CollectionsKt.plus(CollectionsKt.plus(CollectionsKt.plus(vocabularyQuestions, wordQuestions), wordMathQuestions),
                            QuestionBank.buildQuestions(2,
                            "\n        \u201c\u592a\u9633\u201d\u7684\u82f1\u6587\u662f\uff1f|sun|pen|cat\n        \u201c\u732b\u201d\u7684\u82f1\u6587\u662f\uff1f|cat|dog|fish\n        \u201c\u72d7\u201d\u7684\u82f1\u6587\u662f\uff1f|dog|bird|sun\n        \u201c\u82f9\u679c\u201d\u7684\u82f1\u6587\u662f\uff1f|apple|milk|fish\n        \u201c\u4e66\u201d\u7684\u82f1\u6587\u662f\uff1f|book|pen|ball\n        \u201c\u7ea2\u8272\u201d\u7684\u82f1\u6587\u662f\uff1f|red|blue|green\n        \u201c\u84dd\u8272\u201d\u7684\u82f1\u6587\u662f\uff1f|blue|green|red\n        \u201c\u9ec4\u8272\u201d\u7684\u82f1\u6587\u662f\uff1f|yellow|white|black\n        \u201c\u4e00\u201d\u7684\u82f1\u6587\u662f\uff1f|one|two|three\n        \u201c\u4f60\u597d\u201d\u7528\u82f1\u8bed\u600e\u4e48\u6253\u62db\u547c\uff1f|hello|bye|thanks\n        \u201c\u725b\u5976\u201d\u7684\u82f1\u6587\u662f\uff1f|milk|water|egg\n        \u201c\u6708\u4eae\u201d\u7684\u82f1\u6587\u662f\uff1f|moon|sun|apple\n    ")),
                            CollectionsKt.plus(sequenceQuestions, parityQuestions),
                            CollectionsKt.plus(CollectionsKt.plus(QuestionBank.buildQuestions(4,
                            "",
                            "",
                            "",
                            "",
                            ""),
                            QuestionBank.moreStageFiveQuestions()),
                            QuestionBank.buildQuestions(6,
                            "",
                            "",
                            "",
                            "",
                            ""))});
                }
        }
    }
}

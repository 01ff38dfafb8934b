/*
 * Builds quiz rounds of up to five questions from a lazily loaded question bank held as groups,
 * and reorders each question's choices. selectQuestions has two modes. When parent questions are
 * given, it prefers them and tops up from the bank through a recursive call. Without them, it
 * filters the bank by stage and subject, then takes either one question per group (no filters) or
 * up to five questions with distinct prompts. Prompts in excludePrompts have already been shown;
 * they are used only after fresh ones run out. Every chosen question passes through
 * shuffleQuestion, which permutes the choices and recomputes the answer positions.
 */
package app.launcher;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Set;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.EmptyList;
import kotlin.collections.MapsKt;
import kotlin.random.Random;

public final class QuestionPicker {
    /**
     * Built on first getValue and read as a list of groups, each group a list of QuizQuestion.
     */
    public static final Lazy QUESTION_CACHE = LazyKt.lazy(new QuizDataProvider(5));

    /**
     * order[i] is the original index of the choice shown at position i. When there is exactly one
     * answer, it is swapped into position startOffset mod size. Example: 4 choices, answer 2,
     * order [2, 0, 3, 1], startOffset 6 gives target 2, so the swap yields [3, 0, 2, 1] with
     * answers {2}. Questions with several answers keep random positions. A single-answer question
     * with no choices would divide by zero.
     */
    public static QuizQuestion shuffleQuestion(QuizQuestion question, int startOffset, Random random) {
        List shuffled = CollectionsKt.shuffled(CollectionsKt.getIndices(question.choices), random);
        ArrayList order = (ArrayList) CollectionsKt.toMutableList(shuffled);
        Set answers = question.answers;
        if (answers.size() == 1) {
            // Move the single correct answer to the slot picked by startOffset
            int target = startOffset % order.size();
            int indexOf = order.indexOf(CollectionsKt.single(answers));
            int intValue = ((Number) order.get(target)).intValue();
            order.set(target, order.get(indexOf));
            order.set(indexOf, Integer.valueOf(intValue));
        }
        ArrayList choices = new ArrayList(CollectionsKt.collectionSizeOrDefault(order, 10));
        Iterator choiceIterator = order.iterator();
        while (choiceIterator.hasNext()) {
            choices.add((String) question.choices.get(((Number) choiceIterator.next()).intValue()));
        }
        // Maps the answer set to new positions by keeping each position whose original index is an
        // answer.
        ArrayList answerPositions = new ArrayList();
        Iterator positionIterator = CollectionsKt.getIndices(order).iterator();
        while (positionIterator.hasNext()) {
            Object position = positionIterator.next();
            if (answers.contains(order.get(((Number) position).intValue()))) {
                answerPositions.add(position);
            }
        }
        // Only choices and answers change; the prompt, difficulty, stage and subject are copied
        // unchanged.
        return new QuizQuestion(question.prompt, choices, CollectionsKt.toSet(answerPositions), question.difficulty, question.stage, question.subject);
    }

    /**
     * defaults is a bit mask. Bit 2 replaces random with Random.Default and bit 16 replaces
     * parentQuestions with EmptyList.INSTANCE. The recursive call passes null with bit 16 set, so
     * bit 16 must accompany any null parentQuestions or isEmpty throws.
     */
    public static List selectQuestions(HashSet excludePrompts, Random random, int stage, int subject, List parentQuestions, int defaults) {
        Random random2 = (defaults & 2) != 0 ? Random.Default : random;
        if ((defaults & 16) != 0) {
            parentQuestions = EmptyList.INSTANCE;
        }
        int index = 0;
        Lazy quizSource = QUESTION_CACHE;
        // Parent mode: the bank is only a source of top-up questions.
        if (!parentQuestions.isEmpty()) {
            ArrayList freshQuestions = new ArrayList();
            ArrayList seenQuestions = new ArrayList();
            // Splits the parents by whether their prompt has already been shown.
            for (Object obj : parentQuestions) {
                if (excludePrompts.contains(((QuizQuestion) obj).prompt)) {
                    seenQuestions.add(obj);
                } else {
                    freshQuestions.add(obj);
                }
            }
            // Fresh questions come first, each part shuffled separately, so shown ones are used
            // only when fewer than five fresh ones exist.
            List take = CollectionsKt.take(CollectionsKt.plus(CollectionsKt.shuffled(freshQuestions, random2), CollectionsKt.shuffled(seenQuestions, random2)), 5);
            // Five parent questions are enough. Each one gets its own start offset from
            // random2.nextInt(choices.size()).
            if (take.size() == 5) {
                ArrayList result = new ArrayList(CollectionsKt.collectionSizeOrDefault(take, 10));
                for (Object obj : take) {
                    int nextIndex = index + 1;
                    // index can only go negative after int overflow; the check mirrors the Kotlin
                    // indexed map.
                    if (index < 0) {
                        CollectionsKt.throwIndexOverflow();
                        throw null;
                    }
                    QuizQuestion question = (QuizQuestion) obj;
                    result.add(shuffleQuestion(question, random2.nextInt(question.choices.size()), random2));
                    index = nextIndex;
                }
                return result;
            }
            // Fewer than five parents: records the chosen prompts so extra questions do not repeat
            // them.
            HashSet takenPrompts = new HashSet();
            Iterator takeIterator = take.iterator();
            while (takeIterator.hasNext()) {
                takenPrompts.add(((QuizQuestion) takeIterator.next()).prompt);
            }
            int size = takenPrompts.size();
            // The recursive call excludes both the shown prompts and the chosen parent prompts, so
            // its bank pick puts those last.
            int mapCapacity = MapsKt.mapCapacity(excludePrompts.size() + size);
            LinkedHashSet linkedHashSet = new LinkedHashSet(mapCapacity);
            linkedHashSet.addAll(excludePrompts);
            CollectionsKt.addAll(linkedHashSet, takenPrompts);
            // Bit 16 with null sends the call into bank mode with the same stage, subject and
            // generator. Bit 2 is not set, so random2 is kept.
            Iterable<QuizQuestion> selectQuestions = selectQuestions(linkedHashSet, random2, stage, subject, null, 16);
            ArrayList extraQuestions = new ArrayList();
            for (QuizQuestion quizQuestion : selectQuestions) {
                // Bank mode can return excluded prompts as fallback, so any that match a chosen
                // parent are removed here.
                if (!takenPrompts.contains(quizQuestion.prompt)) {
                    extraQuestions.add(quizQuestion);
                }
            }
            ArrayList mutableList = (ArrayList) CollectionsKt.toMutableList(extraQuestions);
            // Still short of five: scans the whole bank in order and adds each matching question
            // whose prompt is new. takenPrompts.add both tests a prompt and records it, so repeats
            // within the bank are skipped as well.
            if (take.size() + mutableList.size() < 5) {
                ArrayList extraPrompts = new ArrayList(CollectionsKt.collectionSizeOrDefault(mutableList, 10));
                Iterator extraIterator = mutableList.iterator();
                while (extraIterator.hasNext()) {
                    extraPrompts.add(((QuizQuestion) extraIterator.next()).prompt);
                }
                takenPrompts.addAll(extraPrompts);
                ArrayList allQuestions = (ArrayList) CollectionsKt.flatten((List) quizSource.getValue());
                ArrayList matching = new ArrayList();
                Iterator allIterator = allQuestions.iterator();
                while (allIterator.hasNext()) {
                    Object next = allIterator.next();
                    QuizQuestion quizQuestion = (QuizQuestion) next;
                    // A question with stage 0 matches any requested stage, and a requested stage
                    // of 0 matches every question.
                    if (stage != 0) {
                        int questionStage = quizQuestion.stage;
                        if (questionStage != 0 && questionStage != stage) {
                            continue;
                        }
                    }
                    // Unlike stage, subject has no wildcard on the question's side: a nonzero
                    // request needs an exact match.
                    if (subject != 0 && quizQuestion.subject != subject || !takenPrompts.add(quizQuestion.prompt)) {
                        continue;
                    }
                    matching.add(next);
                }
                CollectionsKt.addAll(mutableList, CollectionsKt.shuffled(matching, random2));
            }
            // Adds only as many extras as five minus the parent count, then shuffles so parents
            // are not always first. Example: 3 parents and 4 extras gives 2 extras and 5 questions
            // in all. The result can have fewer than five if the bank runs short.
            List shuffled = CollectionsKt.shuffled(CollectionsKt.plus(take, CollectionsKt.take(mutableList, 5 - take.size())), random2);
            ArrayList result = new ArrayList(CollectionsKt.collectionSizeOrDefault(shuffled, 10));
            for (Object obj : shuffled) {
                int nextIndex = index + 1;
                if (index < 0) {
                    CollectionsKt.throwIndexOverflow();
                    throw null;
                }
                QuizQuestion question = (QuizQuestion) obj;
                // Each question gets its own random start offset, so the correct answer can land
                // in any position.
                result.add(shuffleQuestion(question, random2.nextInt(question.choices.size()), random2));
                index = nextIndex;
            }
            return result;
        }
        // Base offset in [0, 60). Question i gets offset base + i, so picks in a row put their
        // answers in different positions. Example: 4 choices and base 9 give offsets 9, 10, 11,
        // which are positions 1, 2, 3.
        int nextInt = random2.nextInt(60);
        Iterable<List> groups = (List) quizSource.getValue();
        ArrayList filteredGroups = new ArrayList(CollectionsKt.collectionSizeOrDefault(groups, 10));
        // Filters inside each group so the group structure is kept; groups left empty are dropped
        // just below.
        for (List group : groups) {
            ArrayList filtered = new ArrayList();
            for (Object obj : group) {
                QuizQuestion quizQuestion = (QuizQuestion) obj;
                if (stage != 0) {
                    int questionStage = quizQuestion.stage;
                    if (questionStage != 0 && questionStage != stage) {
                        continue;
                    }
                }
                if (subject != 0 && quizQuestion.subject != subject) {
                    continue;
                }
                filtered.add(obj);
            }
            filteredGroups.add(filtered);
        }
        ArrayList nonEmptyGroups = new ArrayList();
        Iterator groupIterator = filteredGroups.iterator();
        while (groupIterator.hasNext()) {
            Object group = groupIterator.next();
            if (!((List) group).isEmpty()) {
                nonEmptyGroups.add(group);
            }
        }
        // With no filters, takes one question from each non-empty group, preferring unseen
        // prompts. The count equals the number of groups and is not capped at five.
        if (stage == 0 && subject == 0) {
            ArrayList picked = new ArrayList(CollectionsKt.collectionSizeOrDefault(nonEmptyGroups, 10));
            Iterator nonEmptyIterator = nonEmptyGroups.iterator();
            while (nonEmptyIterator.hasNext()) {
                Object next = nonEmptyIterator.next();
                int nextIndex = index + 1;
                if (index < 0) {
                    CollectionsKt.throwIndexOverflow();
                    throw null;
                }
                List group = (List) next;
                ArrayList freshQuestions = new ArrayList();
                Iterator questionIterator = group.iterator();
                while (questionIterator.hasNext()) {
                    Object question = questionIterator.next();
                    if (!excludePrompts.contains(((QuizQuestion) question).prompt)) {
                        freshQuestions.add(question);
                    }
                }
                // If every question in a group has been shown, the whole group is used again.
                if (!freshQuestions.isEmpty()) {
                    group = freshQuestions;
                }
                // Cannot fire in practice, because empty groups were already removed.
                if (group.isEmpty()) {
                    throw new NoSuchElementException("Collection is empty.");
                }
                picked.add(shuffleQuestion((QuizQuestion) group.get(random2.nextInt(group.size())), index + nextInt, random2));
                index = nextIndex;
            }
            // Shuffles so that group order does not fix question order; the offsets were assigned
            // by group order before this.
            return CollectionsKt.shuffled(picked, random2);
        }
        // Filtered mode: flattens the groups and keeps the first question for each prompt.
        ArrayList flattened = (ArrayList) CollectionsKt.flatten(nonEmptyGroups);
        HashSet seenPrompts = new HashSet();
        List distinctQuestions = new ArrayList();
        Iterator flattenedIterator = flattened.iterator();
        while (flattenedIterator.hasNext()) {
            Object next = flattenedIterator.next();
            if (seenPrompts.add(((QuizQuestion) next).prompt)) {
                distinctQuestions.add(next);
            }
        }
        // Fewer than five matches: pads with unfiltered bank questions after the matches, removes
        // repeated prompts and keeps five. Padding can therefore ignore stage and subject.
        // Example: 2 matches plus the first 3 other distinct prompts in bank order.
        if (distinctQuestions.size() < 5) {
            ArrayList plus = (ArrayList) CollectionsKt.plus(distinctQuestions, CollectionsKt.flatten((List) quizSource.getValue()));
            HashSet allPrompts = new HashSet();
            ArrayList distinctAll = new ArrayList();
            Iterator plusIterator = plus.iterator();
            while (plusIterator.hasNext()) {
                Object next = plusIterator.next();
                if (allPrompts.add(((QuizQuestion) next).prompt)) {
                    distinctAll.add(next);
                }
            }
            distinctQuestions = CollectionsKt.take(distinctAll, 5);
        }
        // Unseen prompts are shuffled and placed ahead of shown ones, then the first five are
        // taken.
        ArrayList freshQuestions = new ArrayList();
        Iterator freshIterator = distinctQuestions.iterator();
        while (freshIterator.hasNext()) {
            Object next = freshIterator.next();
            if (!excludePrompts.contains(((QuizQuestion) next).prompt)) {
                freshQuestions.add(next);
            }
        }
        List shuffledFresh = CollectionsKt.shuffled(freshQuestions, random2);
        ArrayList seenQuestions = new ArrayList();
        Iterator seenIterator = distinctQuestions.iterator();
        while (seenIterator.hasNext()) {
            Object next = seenIterator.next();
            if (excludePrompts.contains(((QuizQuestion) next).prompt)) {
                seenQuestions.add(next);
            }
        }
        Iterable take2 = CollectionsKt.take(CollectionsKt.plus(shuffledFresh, CollectionsKt.shuffled(seenQuestions, random2)), 5);
        ArrayList result = new ArrayList(CollectionsKt.collectionSizeOrDefault(take2, 10));
        for (Object obj : take2) {
            int nextIndex = index + 1;
            if (index < 0) {
                CollectionsKt.throwIndexOverflow();
                throw null;
            }
            // Uses the same base + index offsets as the unfiltered path, followed by a final
            // shuffle.
            result.add(shuffleQuestion((QuizQuestion) obj, index + nextInt, random2));
            index = nextIndex;
        }
        return CollectionsKt.shuffled(result, random2);
    }
}

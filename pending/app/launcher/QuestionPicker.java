package app.launcher;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Set;

/**
 * Builds quiz rounds from QUESTION_CACHE and reorders each question's choices, moving a single
 * correct answer to a slot chosen by an offset.
 */
public final class QuestionPicker {
    public static final h.e_2 QUESTION_CACHE = new h.e_2(new QuizDataProvider(5));

    /**
     * "order" holds the original choice indices in their new sequence. The choices are rebuilt
     * from it and the answers are re-expressed as positions in it. With one answer, an empty
     * choices list makes startOffset % 0 throw ArithmeticException.
     */
    public static QuizQuestion shuffleQuestion(QuizQuestion question, int startOffset, y.e_2 random) {
        List shuffled = i.l_2.D(i.l_2.y(question.choices), random);
        ArrayList order = i.k_2.e0(shuffled);
        Set answers = question.answers;
        if (answers.size() == 1) {
            // Move the single correct answer to the slot picked by startOffset
            int target = startOffset % order.size();
            int indexOf = order.indexOf(i.k_2.X(answers));
            // Swap the answer's slot with the target slot so order still holds every index once.
            // Example: startOffset 7 with 4 choices targets slot 3, and the value already there
            // moves to where the answer was.
            int intValue = ((Number) order.get(target)).intValue();
            order.set(target, order.get(indexOf));
            order.set(indexOf, Integer.valueOf(intValue));
        }
        ArrayList choices = new ArrayList(i.m_2.F(order, 10));
        Iterator choiceIterator = order.iterator();
        while (choiceIterator.hasNext()) {
            choices.add((String) question.choices.get(((Number) choiceIterator.next()).intValue()));
        }
        // The answers hold original indices. Keep each new position whose index is an answer, so
        // the returned set refers to the reordered choices. With several answers no slot is
        // forced.
        ArrayList answerPositions = new ArrayList();
        Iterator positionIterator = i.l_2.y(order).iterator();
        while (positionIterator.hasNext()) {
            Object position = positionIterator.next();
            if (answers.contains(order.get(((Number) position).intValue()))) {
                answerPositions.add(position);
            }
        }
        return new QuizQuestion(question.prompt, choices, i.k_2.g0(answerPositions), question.difficulty, question.stage, question.subject);
    }

    /**
     * defaults is a bit mask. Bit 2 replaces random with y.e_2.a and bit 16 replaces
     * parentQuestions with i.s_2.a. The recursive call passes null with bit 16 set, so bit 16 must
     * accompany any null parentQuestions or isEmpty throws.
     */
    public static List selectQuestions(HashSet excludePrompts, y.e_2 random, int stage, int subject, List parentQuestions, int defaults) {
        y.e_2 random2 = (defaults & 2) != 0 ? y.e_2.a : random;
        if ((defaults & 16) != 0) {
            parentQuestions = i.s_2.a;
        }
        int index = 0;
        h.e_2 quizSource = QUESTION_CACHE;
        // Parent path: prompts not in excludePrompts come ahead of ones already seen, up to five.
        if (!parentQuestions.isEmpty()) {
            ArrayList freshQuestions = new ArrayList();
            ArrayList seenQuestions = new ArrayList();
            for (Object obj : parentQuestions) {
                if (excludePrompts.contains(((QuizQuestion) obj).prompt)) {
                    seenQuestions.add(obj);
                } else {
                    freshQuestions.add(obj);
                }
            }
            List take = i.k_2.b0(i.k_2.W(i.l_2.D(freshQuestions, random2), i.l_2.D(seenQuestions, random2)), 5);
            // Five parent questions are enough. Each one gets its own start offset from
            // random2.c(choices.size()).
            if (take.size() == 5) {
                ArrayList result = new ArrayList(i.m_2.F(take, 10));
                for (Object obj : take) {
                    int nextIndex = index + 1;
                    if (index < 0) {
                        i.l_2.E();
                        throw null;
                    }
                    QuizQuestion question = (QuizQuestion) obj;
                    result.add(shuffleQuestion(question, random2.c(question.choices.size()), random2));
                    index = nextIndex;
                }
                return result;
            }
            // Too few parent questions. Their prompts join a new exclusion set, and the general
            // path runs recursively to supply extras.
            HashSet takenPrompts = new HashSet();
            Iterator takeIterator = take.iterator();
            while (takeIterator.hasNext()) {
                takenPrompts.add(((QuizQuestion) takeIterator.next()).prompt);
            }
            int size = takenPrompts.size();
            int mapCapacity = i.v_2.y(excludePrompts.size() + size);
            LinkedHashSet linkedHashSet = new LinkedHashSet(mapCapacity);
            linkedHashSet.addAll(excludePrompts);
            i.q_2.H(takenPrompts, linkedHashSet);
            Iterable<QuizQuestion> selectQuestions = selectQuestions(linkedHashSet, random2, stage, subject, null, 16);
            ArrayList extraQuestions = new ArrayList();
            for (QuizQuestion quizQuestion : selectQuestions) {
                // Drop extras whose prompt is already taken, so no prompt appears twice.
                if (!takenPrompts.contains(quizQuestion.prompt)) {
                    extraQuestions.add(quizQuestion);
                }
            }
            ArrayList mutableList = i.k_2.e0(extraQuestions);
            // Still short of five. Fall back to every cached question that matches stage and
            // subject.
            if (take.size() + mutableList.size() < 5) {
                ArrayList extraPrompts = new ArrayList(i.m_2.F(mutableList, 10));
                Iterator extraIterator = mutableList.iterator();
                while (extraIterator.hasNext()) {
                    extraPrompts.add(((QuizQuestion) extraIterator.next()).prompt);
                }
                takenPrompts.addAll(extraPrompts);
                ArrayList allQuestions = i.m_2.G((List) quizSource.a());
                ArrayList matching = new ArrayList();
                Iterator allIterator = allQuestions.iterator();
                while (allIterator.hasNext()) {
                    Object next = allIterator.next();
                    QuizQuestion quizQuestion = (QuizQuestion) next;
                    // Stage 0 means any stage, and a question with stage 0 matches every stage.
                    // Subject 0 likewise matches any subject.
                    if (stage != 0) {
                        int questionStage = quizQuestion.stage;
                        if (questionStage != 0 && questionStage != stage) {
                            continue;
                        }
                    }
                    // add returns false for a prompt already present, so this both rejects
                    // duplicates and records new prompts.
                    if (subject != 0 && quizQuestion.subject != subject || !takenPrompts.add(quizQuestion.prompt)) {
                        continue;
                    }
                    matching.add(next);
                }
                i.q_2.H(i.l_2.D(matching, random2), mutableList);
            }
            // Only 5 - take.size() extras are wanted. The result can still be shorter than five if
            // the cache runs out.
            List shuffled = i.l_2.D(i.k_2.W(take, i.k_2.b0(mutableList, 5 - take.size())), random2);
            ArrayList result = new ArrayList(i.m_2.F(shuffled, 10));
            for (Object obj : shuffled) {
                int nextIndex = index + 1;
                if (index < 0) {
                    i.l_2.E();
                    throw null;
                }
                QuizQuestion question = (QuizQuestion) obj;
                result.add(shuffleQuestion(question, random2.c(question.choices.size()), random2));
                index = nextIndex;
            }
            return result;
        }
        // Each question's start offset is index + nextInt, so consecutive questions get
        // consecutive offsets. Example: nextInt 13 with four choices puts the answers in slots 1,
        // 2, 3, 0.
        int nextInt = random2.c(60);
        // The cache yields groups of questions. Each group is filtered by stage and subject, and
        // empty groups are dropped.
        Iterable<List> groups = (List) quizSource.a();
        ArrayList filteredGroups = new ArrayList(i.m_2.F(groups, 10));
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
        // Unfiltered round: one question per non-empty group, so its length is the group count,
        // not five. A group whose prompts are all excluded is still used in full.
        if (stage == 0 && subject == 0) {
            ArrayList picked = new ArrayList(i.m_2.F(nonEmptyGroups, 10));
            Iterator nonEmptyIterator = nonEmptyGroups.iterator();
            while (nonEmptyIterator.hasNext()) {
                Object next = nonEmptyIterator.next();
                int nextIndex = index + 1;
                if (index < 0) {
                    i.l_2.E();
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
                if (!freshQuestions.isEmpty()) {
                    group = freshQuestions;
                }
                if (group.isEmpty()) {
                    throw new NoSuchElementException("Collection is empty.");
                }
                picked.add(shuffleQuestion((QuizQuestion) group.get(random2.c(group.size())), index + nextInt, random2));
                index = nextIndex;
            }
            return i.l_2.D(picked, random2);
        }
        // Filtered round: flatten the groups and keep the first question for each prompt.
        ArrayList flattened = i.m_2.G(nonEmptyGroups);
        HashSet seenPrompts = new HashSet();
        List distinctQuestions = new ArrayList();
        Iterator flattenedIterator = flattened.iterator();
        while (flattenedIterator.hasNext()) {
            Object next = flattenedIterator.next();
            if (seenPrompts.add(((QuizQuestion) next).prompt)) {
                distinctQuestions.add(next);
            }
        }
        // Fewer than five distinct matches: pad from the whole cache, ignoring stage and subject,
        // and deduplicate by prompt again.
        if (distinctQuestions.size() < 5) {
            ArrayList plus = i.k_2.W(distinctQuestions, i.m_2.G((List) quizSource.a()));
            HashSet allPrompts = new HashSet();
            ArrayList distinctAll = new ArrayList();
            Iterator plusIterator = plus.iterator();
            while (plusIterator.hasNext()) {
                Object next = plusIterator.next();
                if (allPrompts.add(((QuizQuestion) next).prompt)) {
                    distinctAll.add(next);
                }
            }
            distinctQuestions = i.k_2.b0(distinctAll, 5);
        }
        // Questions not in excludePrompts go ahead of excluded ones.
        ArrayList freshQuestions = new ArrayList();
        Iterator freshIterator = distinctQuestions.iterator();
        while (freshIterator.hasNext()) {
            Object next = freshIterator.next();
            if (!excludePrompts.contains(((QuizQuestion) next).prompt)) {
                freshQuestions.add(next);
            }
        }
        List shuffledFresh = i.l_2.D(freshQuestions, random2);
        ArrayList seenQuestions = new ArrayList();
        Iterator seenIterator = distinctQuestions.iterator();
        while (seenIterator.hasNext()) {
            Object next = seenIterator.next();
            if (excludePrompts.contains(((QuizQuestion) next).prompt)) {
                seenQuestions.add(next);
            }
        }
        Iterable take2 = i.k_2.b0(i.k_2.W(shuffledFresh, i.l_2.D(seenQuestions, random2)), 5);
        ArrayList result = new ArrayList(i.m_2.F(take2, 10));
        for (Object obj : take2) {
            int nextIndex = index + 1;
            if (index < 0) {
                i.l_2.E();
                throw null;
            }
            result.add(shuffleQuestion((QuizQuestion) obj, index + nextInt, random2));
            index = nextIndex;
        }
        return i.l_2.D(result, random2);
    }
}

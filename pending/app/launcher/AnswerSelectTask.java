/*
 * Handles a tap on one answer chip of a quiz question. It updates the selected-choice set held by
 * the quiz view, redraws every answer chip, and relabels the submit chip. The submit chip is read
 * through a shared reference cell, which must be filled before the first tap.
 */
package app.launcher;

import android.content.Context;

import app.halotv.launcher.lite.R;

import java.util.ArrayList;
import java.util.LinkedHashSet;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

public final class AnswerSelectTask implements Function0 {

    public final QuizQuestion quiz;
    public final QuizView state;
    public final int choiceId;
    public final ArrayList answerViews;
    public final Ref.ObjectRef nextRef;
    public final TextChip host;

    public AnswerSelectTask(QuizQuestion quiz, QuizView state, int choiceId, ArrayList answerViews, Ref.ObjectRef nextRef, TextChip host) {
        this.quiz = quiz;
        this.state = state;
        this.choiceId = choiceId;
        this.answerViews = answerViews;
        this.nextRef = nextRef;
        this.host = host;
    }

    @Override
    public final Object invoke() {
        LinkedHashSet selected = state.selectedChoices;
        // A single-answer question replaces the choice, otherwise the choice is toggled.
        if (quiz.answers.size() == 1) {
            selected.clear();
            selected.add(choiceId);
        } else if (!selected.remove(choiceId)) {
            selected.add(choiceId);
        }
        ArrayList views = answerViews;
        int size = views.size();
        for (int index = 0; index < size; index++) {
            ((TextChip) views.get(index)).invalidate();
        }
        Object nextView = nextRef.element;
        // The reference cell is filled after this task is built, so a tap before then fails with
        // an uninitialized-property error.
        if (nextView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("next");
            throw null;
        }
        TextChip next = (TextChip) nextView;
        Context context = host.getContext();
        // An empty selection, such as after un-ticking the last choice of a multi-answer question,
        // shows the pick-first prompt instead of the submit label.
        String text = context.getString(selected.isEmpty() ? R.string.quiz_pick_before_submit : R.string.quiz_submit);
        Intrinsics.checkNotNullExpressionValue(text, "getString(...)");
        next.text = text;
        next.invalidate();
        return Unit.INSTANCE;
    }
}

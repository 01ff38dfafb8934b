/*
 * Handles a tap on one answer of a quiz question. It updates the selection set shared through
 * QuizView, redraws every answer label, then sets the submit label's text according to whether
 * anything is selected. The submit label is read through a Ref.ObjectRef, so it may be assigned
 * after this task is built but must be set before the first tap.
 */
package app.core;

import app.halotv.launcher.lite.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

public final class QuizSelectionTask implements Function0 {
    public final QuizQuestion quiz;
    public final QuizView quizState;
    public final int index;
    public final ArrayList items;
    public final Ref.ObjectRef next;
    public final TileLabel button;

    public QuizSelectionTask(QuizQuestion quiz, QuizView quizState, int i, ArrayList arrayList, Ref.ObjectRef nextRef, TileLabel tileLabel) {
        this.quiz = quiz;
        this.quizState = quizState;
        this.index = i;
        this.items = arrayList;
        this.next = nextRef;
        this.button = tileLabel;
    }

    @Override
    public final Object invoke() {
        String str;
        LinkedHashSet linkedHashSet = this.quizState.selectedIndices;
        int i = this.index;
        // single-answer questions replace the selection, others toggle it
        if (this.quiz.answers.size() == 1) {
            linkedHashSet.clear();
            linkedHashSet.add(Integer.valueOf(i));
        } else if (!linkedHashSet.remove(Integer.valueOf(i))) {
            linkedHashSet.add(Integer.valueOf(i));
        }
        // Every label is redrawn, since a single-answer change can clear another label's
        // selection.
        Iterator it = this.items.iterator();
        while (it.hasNext()) {
            ((TileLabel) it.next()).invalidate();
        }
        Object obj = this.next.element;
        if (obj == null) {
            Intrinsics.throwUninitializedPropertyAccessException("next");
            throw null;
        }
        TileLabel tileLabel = (TileLabel) obj;
        // An empty selection, possible after toggling off the last answer, shows the pick-first
        // prompt instead of the submit text.
        if (linkedHashSet.isEmpty()) {
            str = this.button.getContext().getString(R.string.quiz_pick_before_submit);
        } else {
            str = this.button.getContext().getString(R.string.quiz_submit);
        }
        Intrinsics.checkNotNullExpressionValue(str, "getString(...)");
        tileLabel.text = str;
        tileLabel.invalidate();
        return Unit.INSTANCE;
    }
}

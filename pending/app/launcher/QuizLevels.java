/*
 * Holds two fixed lookup tables for the quiz picker. Each pairs a numeric code with the string
 * resource for its label, in display order.
 */
package app.launcher;

import app.halotv.launcher.lite.R;

import java.util.List;

import kotlin.Pair;
import kotlin.collections.CollectionsKt;

/** Quiz levels and topics (grade + subject). */
public abstract class QuizLevels {

    public static final List stages;
    public static final List subjects;

    static {
        // Stage codes do not follow list order: code 5 comes first. A stage must therefore be
        // found by the first value of its pair, not by its list index.
        stages = CollectionsKt.listOf(new Pair[]{
                new Pair(5, R.string.quiz_stage_intro),
                new Pair(1, R.string.quiz_stage_preschool),
                new Pair(2, R.string.quiz_stage_12),
                new Pair(3, R.string.quiz_stage_34),
                new Pair(4, R.string.quiz_stage_56)});
        subjects = CollectionsKt.listOf(new Pair[]{
                new Pair(0, R.string.quiz_subject_all),
                new Pair(1, R.string.quiz_subject_math),
                new Pair(2, R.string.quiz_subject_english),
                new Pair(3, R.string.quiz_subject_poetry),
                new Pair(4, R.string.quiz_subject_life),
                new Pair(5, R.string.quiz_subject_logic),
                new Pair(6, R.string.quiz_subject_science)});
    }
}

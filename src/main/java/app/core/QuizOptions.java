/*
 * Holds the fixed quiz choice lists as pairs of numeric code and string resource id: five stages
 * and seven subjects.
 */
package app.core;

import app.halotv.launcher.lite.R;

import java.util.List;
import kotlin.Pair;
import kotlin.collections.CollectionsKt;

public abstract class QuizOptions {
    public static final List stages;
    public static final List subjects;

    static {
        // Stage codes are not in list order: code 5 comes first, so an entry's code is not its
        // index.
        stages = CollectionsKt.listOf(new Pair[]{
            new Pair(5, R.string.quiz_stage_intro),
            new Pair(1, R.string.quiz_stage_preschool),
            new Pair(2, R.string.quiz_stage_12),
            new Pair(3, R.string.quiz_stage_34),
            new Pair(4, R.string.quiz_stage_56)
        });
        // Subject codes 0 to 6 match their list positions, with 0 as the all-subjects entry.
        subjects = CollectionsKt.listOf(new Pair[]{
            new Pair(0, R.string.quiz_subject_all),
            new Pair(1, R.string.quiz_subject_math),
            new Pair(2, R.string.quiz_subject_english),
            new Pair(3, R.string.quiz_subject_poetry),
            new Pair(4, R.string.quiz_subject_life),
            new Pair(5, R.string.quiz_subject_logic),
            new Pair(6, R.string.quiz_subject_science)
        });
    }
}

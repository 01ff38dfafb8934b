package app.core;

import app.halotv.launcher.lite.R;

import java.util.List;

public abstract class QuizOptions {
    public static final List stages;
    public static final List subjects;

    static {
        // Each pair holds an id and a string resource. The intro stage has id 5 yet sits first, so
        // list position and id differ.
        stages = i.k_2.A(new h.b_2[]{
            new h.b_2(5, R.string.quiz_stage_intro),
            new h.b_2(1, R.string.quiz_stage_preschool),
            new h.b_2(2, R.string.quiz_stage_12),
            new h.b_2(3, R.string.quiz_stage_34),
            new h.b_2(4, R.string.quiz_stage_56)
        });
        // Subject ids run 0 to 6 in list order, with 0 meaning all subjects.
        subjects = i.k_2.A(new h.b_2[]{
            new h.b_2(0, R.string.quiz_subject_all),
            new h.b_2(1, R.string.quiz_subject_math),
            new h.b_2(2, R.string.quiz_subject_english),
            new h.b_2(3, R.string.quiz_subject_poetry),
            new h.b_2(4, R.string.quiz_subject_life),
            new h.b_2(5, R.string.quiz_subject_logic),
            new h.b_2(6, R.string.quiz_subject_science)
        });
    }
}

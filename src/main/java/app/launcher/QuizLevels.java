package app.launcher;

import app.halotv.launcher.lite.R;

import java.util.List;

/** Quiz levels and topics (grade + subject). */
public abstract class QuizLevels {

    public static final List stages;
    public static final List subjects;

    static {
        // Each pair holds an id and a label string. The ids do not follow list order: the intro
        // stage, with id 5, is listed first.
        stages = i.l_2.z(new h.b_2[]{
                new h.b_2(5, R.string.quiz_stage_intro),
                new h.b_2(1, R.string.quiz_stage_preschool),
                new h.b_2(2, R.string.quiz_stage_12),
                new h.b_2(3, R.string.quiz_stage_34),
                new h.b_2(4, R.string.quiz_stage_56)});
        // Subject id 0 is the entry labelled as covering all subjects.
        subjects = i.l_2.z(new h.b_2[]{
                new h.b_2(0, R.string.quiz_subject_all),
                new h.b_2(1, R.string.quiz_subject_math),
                new h.b_2(2, R.string.quiz_subject_english),
                new h.b_2(3, R.string.quiz_subject_poetry),
                new h.b_2(4, R.string.quiz_subject_life),
                new h.b_2(5, R.string.quiz_subject_logic),
                new h.b_2(6, R.string.quiz_subject_science)});
    }
}

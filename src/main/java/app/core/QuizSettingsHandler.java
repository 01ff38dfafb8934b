/*
 * Handles each kids-settings choice and dialog result for a KidsSettingsPanel, with the type code
 * fixed at construction selecting the branch. Row callbacks, which receive Unit, open a picker and
 * pass it a new handler with another code as its result callback. A stage choice, for example,
 * goes from type 1 to the options dialog, then to type 10, which saves it. Result branches write
 * the value into ScreenTimeManager, either directly through its SharedPreferences or through its
 * setters, and most then call refreshKeepingPosition so the panel redraws without losing its
 * place. ScreenTimeManager.prefs must be initialised before any branch that writes it directly, or
 * that branch throws.
 */
package app.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.TextView;

import app.halotv.launcher.lite.R;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class QuizSettingsHandler implements Function1 {
    /**
     * The panel whose context, hint label, hint map and kind the branches use, and which most
     * result branches refresh.
     */
    public final KidsSettingsPanel view;
    public final int type;

    public QuizSettingsHandler(KidsSettingsPanel kidsSettingsPanel, int i) {
        this.type = i;
        this.view = kidsSettingsPanel;
    }

    @Override
    public final Object invoke(Object obj) {
        int intValue;
        switch (this.type) {
            case 0:
                CapsuleView it = (CapsuleView) obj;
                Intrinsics.checkNotNullParameter(it, "c");
                // Shows the hint mapped to the given capsule, or clears the label when the capsule
                // has no hint.
                TextView textView = this.view.hintLabel;
                String str = (String) this.view.hints.get(it);
                if (str == null) {
                    str = "";
                }
                textView.setText(str);
                return Unit.INSTANCE;
            case 1:
                Intrinsics.checkNotNullParameter((Unit) obj, "it");
                KidsSettingsPanel view = this.view;
                Context j = view.getContext();
                Intrinsics.checkNotNullExpressionValue(j, "getContext(...)");
                // The chosen stage index goes to a type 10 handler, which checks its range and
                // saves it.
                DeviceUtils.showOptionsDialog(j, R.string.quiz_stage, QuizOptions.stages, ScreenTimeManager.gradeFilter, new QuizSettingsHandler(view, 10));
                return Unit.INSTANCE;
            case 2:
                Intrinsics.checkNotNullParameter((Unit) obj, "it");
                KidsSettingsPanel view2 = this.view;
                Context j2 = view2.getContext();
                Intrinsics.checkNotNullExpressionValue(j2, "getContext(...)");
                // The chosen subject index goes to a type 11 handler, which checks its range and
                // saves it.
                DeviceUtils.showOptionsDialog(j2, R.string.quiz_subject, QuizOptions.subjects, ScreenTimeManager.subjectFilter, new QuizSettingsHandler(view2, 11));
                return Unit.INSTANCE;
            case 3:
                int intValue3 = ((Integer) obj).intValue();
                // -1 asks for a custom value
                if (intValue3 == -1) {
                    KidsSettingsPanel this$0 = this.view;
                    Context j3 = this$0.getContext();
                    Intrinsics.checkNotNullExpressionValue(j3, "getContext(...)");
                    // The custom-value dialog is given the current reminder and a bound of 1440
                    // minutes, and its result goes to type 16, which saves and refreshes. A preset
                    // value is saved directly, without a refresh here.
                    DeviceUtils.showMinutesRangeDialog(ScreenTimeManager.elderReminderMinutes, 1440, j3, this.view.localize(R.string.kids_break), new QuizSettingsHandler(this$0, 16), false);
                } else {
                    ScreenTimeManager.setElderReminderMinutes(intValue3);
                }
                return Unit.INSTANCE;
            case 4:
                boolean booleanValue = ((Boolean) obj).booleanValue();
                KidsKind target = this.view.kind;
                Intrinsics.checkNotNullParameter(target, "target");
                // The panel may edit a kind other than the active mode. The per-kind key is
                // written each time, while the live flag and the plain block_others key change
                // only when the edited kind is the active one.
                if (target == ScreenTimeManager.mode) {
                    ScreenTimeManager.blockOthers = booleanValue;
                }
                SharedPreferences sharedPreferences = ScreenTimeManager.prefs;
                if (sharedPreferences == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("prefs");
                    throw null;
                }
                SharedPreferences.Editor edit = sharedPreferences.edit();
                Intrinsics.checkNotNullParameter(edit, "$this$put");
                edit.putBoolean("block_others_" + target.key, booleanValue);
                if (target == ScreenTimeManager.mode) {
                    edit.putBoolean("block_others", booleanValue);
                }
                edit.apply();
                return Unit.INSTANCE;
            case 5:
                // Choice 1 opens the daily limit dialog, whose result goes to type 14. Any other
                // choice sets the seventh rules value to false.
                if (((Integer) obj).intValue() == 1) {
                    KidsSettingsPanel view3 = this.view;
                    Context j4 = view3.getContext();
                    Intrinsics.checkNotNullExpressionValue(j4, "getContext(...)");
                    DeviceUtils.showDailyLimitDialog(j4, ScreenTimeManager.rules.quizDailyLimit, new QuizSettingsHandler(view3, 14));
                } else {
                    // In KidsRules.copy$default, each set mask bit keeps that argument's current
                    // value. 191 leaves only bit 6 clear, so only the seventh argument (false) is
                    // applied and the rest of the rules stay as they were.
                    ScreenTimeManager.setRules(KidsRules.copy$default(ScreenTimeManager.rules, 0, 0, 0, 0, 0, 0, false, 0, 191));
                }
                return Unit.INSTANCE;
            case 6:
                int intValue4 = ((Integer) obj).intValue();
                // Mask 127 clears only bit 7, so just the eighth value is replaced.
                ScreenTimeManager.setRules(KidsRules.copy$default(ScreenTimeManager.rules, 0, 0, 0, 0, 0, 0, false, intValue4, 127));
                this.view.refreshKeepingPosition();
                return Unit.INSTANCE;
            case 7:
                int intValue5 = ((Integer) obj).intValue();
                // Mask 239 clears only bit 4, so just the fifth value changes.
                ScreenTimeManager.setRules(KidsRules.copy$default(ScreenTimeManager.rules, 0, 0, 0, 0, intValue5, 0, false, 0, 239));
                this.view.refreshKeepingPosition();
                return Unit.INSTANCE;
            case 8:
                int intValue6 = ((Integer) obj).intValue();
                ScreenTimeManager.setQuizRewardMax(intValue6);
                this.view.refreshKeepingPosition();
                return Unit.INSTANCE;
            case 9:
                int intValue7 = ((Integer) obj).intValue();
                // Mask 254 clears only bit 0, so just the first value changes.
                ScreenTimeManager.setRules(KidsRules.copy$default(ScreenTimeManager.rules, intValue7, 0, 0, 0, 0, 0, false, 0, 254));
                this.view.refreshKeepingPosition();
                return Unit.INSTANCE;
            case 10:
                Integer num = (Integer) obj;
                intValue = num;
                KidsSettingsPanel kidsSettingsPanel = this.view;
                // Out-of-range choices fall back to the first stage
                if (intValue < 0 || intValue >= 6) {
                    num = null;
                }
                // Valid stage indices run from 0 to 5, so an input of 7 or -1 becomes 0. The
                // result is kept in memory and persisted under quiz_stage.
                ScreenTimeManager.gradeFilter = num != null ? num.intValue() : 0;
                SharedPreferences sharedPreferences2 = ScreenTimeManager.prefs;
                if (sharedPreferences2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("prefs");
                    throw null;
                }
                SharedPreferences.Editor edit2 = sharedPreferences2.edit();
                Intrinsics.checkNotNullParameter(edit2, "$this$put");
                edit2.putInt("quiz_stage", ScreenTimeManager.gradeFilter);
                edit2.apply();
                kidsSettingsPanel.refreshKeepingPosition();
                return Unit.INSTANCE;
            case 11:
                Integer num2 = (Integer) obj;
                intValue = num2;
                KidsSettingsPanel kidsSettingsPanel2 = this.view;
                // Out-of-range choices fall back to the first subject
                if (intValue < 0 || intValue >= 7) {
                    num2 = null;
                }
                // Valid subject indices run from 0 to 6, so 7 becomes 0 before it is saved under
                // quiz_subject.
                ScreenTimeManager.subjectFilter = num2 != null ? num2.intValue() : 0;
                SharedPreferences sharedPreferences3 = ScreenTimeManager.prefs;
                if (sharedPreferences3 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("prefs");
                    throw null;
                }
                SharedPreferences.Editor edit3 = sharedPreferences3.edit();
                Intrinsics.checkNotNullParameter(edit3, "$this$put");
                edit3.putInt("quiz_subject", ScreenTimeManager.subjectFilter);
                edit3.apply();
                kidsSettingsPanel2.refreshKeepingPosition();
                return Unit.INSTANCE;
            case 12:
                int intValue8 = ((Integer) obj).intValue();
                // Mask 247 replaces only the fourth value. If that makes the rules invalid, mask
                // 251 then sets the third value to one less than the new fourth, capped at 360: 30
                // gives 29, and 500 gives 360.
                KidsRules update = KidsRules.copy$default(ScreenTimeManager.rules, 0, 0, 0, intValue8, 0, 0, false, 0, 247);
                if (!update.isValid()) {
                    int i = intValue8 - 1;
                    if (360 <= i) {
                        i = 360;
                    }
                    update = KidsRules.copy$default(update, 0, 0, i, 0, 0, 0, false, 0, 251);
                }
                ScreenTimeManager.setRules(update);
                this.view.refreshKeepingPosition();
                return Unit.INSTANCE;
            case 13:
                int intValue9 = ((Integer) obj).intValue();
                // Sets the question count and keeps the current pass count.
                ScreenTimeManager.setQuizCounts(intValue9, ScreenTimeManager.quizConfig.passCount);
                this.view.refreshKeepingPosition();
                return Unit.INSTANCE;
            case 14:
                int intValue10 = ((Integer) obj).intValue();
                // Mask 63 clears bits 6 and 7, so the seventh value becomes true and the eighth
                // takes the chosen number. This is the path reached from choice 1 of type 5.
                ScreenTimeManager.setRules(KidsRules.copy$default(ScreenTimeManager.rules, 0, 0, 0, 0, 0, 0, true, intValue10, 63));
                this.view.refreshKeepingPosition();
                return Unit.INSTANCE;
            case 15:
                int intValue11 = ((Integer) obj).intValue();
                // Mask 223 clears only bit 5, so just the sixth value changes.
                ScreenTimeManager.setRules(KidsRules.copy$default(ScreenTimeManager.rules, 0, 0, 0, 0, 0, intValue11, false, 0, 223));
                this.view.refreshKeepingPosition();
                return Unit.INSTANCE;
            case 16:
                int intValue12 = ((Integer) obj).intValue();
                // Receives the custom reminder from the type 3 dialog. Unlike type 3's preset
                // path, this branch refreshes the panel.
                ScreenTimeManager.setElderReminderMinutes(intValue12);
                this.view.refreshKeepingPosition();
                return Unit.INSTANCE;
            case 17:
                int intValue13 = ((Integer) obj).intValue();
                // Sets the pass count and keeps the current question count.
                ScreenTimeManager.setQuizCounts(ScreenTimeManager.quizConfig.questionCount, intValue13);
                this.view.refreshKeepingPosition();
                return Unit.INSTANCE;
            case 18:
                int intValue14 = ((Integer) obj).intValue();
                // Mask 253 clears only bit 1, so just the second value changes.
                ScreenTimeManager.setRules(KidsRules.copy$default(ScreenTimeManager.rules, 0, intValue14, 0, 0, 0, 0, false, 0, 253));
                this.view.refreshKeepingPosition();
                return Unit.INSTANCE;
            case 19:
                Intrinsics.checkNotNullParameter((Unit) obj, "it");
                KidsSettingsPanel view4 = this.view;
                Context j5 = view4.getContext();
                Intrinsics.checkNotNullExpressionValue(j5, "getContext(...)");
                // Unlike the dialog opened by type 5, this one sends its result to type 6, which
                // sets only the eighth value and leaves the seventh as it is.
                DeviceUtils.showDailyLimitDialog(j5, ScreenTimeManager.rules.quizDailyLimit, new QuizSettingsHandler(view4, 6));
                return Unit.INSTANCE;
            case 20:
                int intValue15 = ((Integer) obj).intValue();
                // -1 asks for a custom value
                if (intValue15 == -1) {
                    KidsSettingsPanel this$02 = this.view;
                    Context j6 = this$02.getContext();
                    Intrinsics.checkNotNullExpressionValue(j6, "getContext(...)");
                    // The custom reward maximum is bounded by 120 and saved by type 8, which also
                    // refreshes. A preset value is saved directly, without a refresh.
                    DeviceUtils.showMinutesRangeDialog(ScreenTimeManager.quizRewardMax, 120, j6, this.view.localize(R.string.quiz_reward_max), new QuizSettingsHandler(this$02, 8), false);
                } else {
                    ScreenTimeManager.setQuizRewardMax(intValue15);
                }
                return Unit.INSTANCE;
            case 21:
                Intrinsics.checkNotNullParameter((Unit) obj, "it");
                KidsSettingsPanel kidsSettingsPanel3 = this.view;
                Context j7 = kidsSettingsPanel3.getContext();
                Intrinsics.checkNotNullExpressionValue(j7, "getContext(...)");
                // The question-count picker is given 10 as its bound and the current count, and
                // sends its result to type 13.
                DeviceUtils.showNumberPickerDialog(j7, R.string.quiz_question_count, 10, ScreenTimeManager.quizConfig.questionCount, new QuizSettingsHandler(kidsSettingsPanel3, 13));
                return Unit.INSTANCE;
            default:
                Intrinsics.checkNotNullParameter((Unit) obj, "it");
                KidsSettingsPanel kidsSettingsPanel4 = this.view;
                Context j8 = kidsSettingsPanel4.getContext();
                Intrinsics.checkNotNullExpressionValue(j8, "getContext(...)");
                QuizFormat quizFormat = ScreenTimeManager.quizConfig;
                // The pass-count picker is bounded by the current question count and sends its
                // result to type 17.
                DeviceUtils.showNumberPickerDialog(j8, R.string.quiz_pass_count, quizFormat.questionCount, quizFormat.passCount, new QuizSettingsHandler(kidsSettingsPanel4, 17));
                return Unit.INSTANCE;
        }
    }
}

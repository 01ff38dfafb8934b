/*
 * Handles callbacks from a profile settings view, with the action code given at construction
 * selecting the behaviour. Some codes open a dialog and pass a new handler with another code as
 * its result callback, so a choice flows from code 15 to the daily limit dialog and then to code
 * 4, which stores the limit. Other codes write straight to ParentalController, through its setters
 * or its preferences, and most then refresh the view keeping its position. Rule changes copy
 * ParentalController.rules with KidsSchedule.copy, where a clear bit in the last argument means
 * that argument replaces the field and a set bit keeps the current value.
 */
package app.launcher;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.TextView;

import app.halotv.launcher.lite.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class SettingsActionHandler implements Function1 {
    // Selects which settings action this handler performs.
    public final int action;
    /**
     * Supplies the context, age group, footer and status map, and is refreshed after most changes.
     */
    public final ProfileSettingsView view;

    public SettingsActionHandler(ProfileSettingsView profileSettingsView, int i) {
        this.action = i;
        this.view = profileSettingsView;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.action) {
            case 0:
                // Code 0 shows the status text mapped to the given tile in the footer, or clears
                // the footer when none is mapped.
                FocusableTileView focusableTileView = (FocusableTileView) obj;
                Intrinsics.checkNotNullParameter(focusableTileView, "c");
                TextView textView = this.view.footerView;
                String str2 = (String) this.view.statusTexts.get(focusableTileView);
                textView.setText(str2 == null ? "" : str2);
                break;
            case 1:
                int iIntValue = ((Number) obj).intValue();
                // Code 1: -1 opens a minutes dialog whose answer goes to code 14; any other value
                // is stored at once.
                if (iIntValue == -1) {
                    Context context = this.view.getContext();
                    Intrinsics.checkNotNullExpressionValue(context, "getContext(...)");
                    LauncherUtils.showMinutesDialog(context, this.view.getText(R.string.kids_break), ParentalController.elderReminderMinutes, false, new SettingsActionHandler(this.view, 14), 48);
                } else {
                    ParentalController.setElderReminder(iIntValue);
                }
                break;
            case 2:
                boolean zBooleanValue = ((Boolean) obj).booleanValue();
                AgeGroup ageGroup = this.view.kind;
                Intrinsics.checkNotNullParameter(ageGroup, "target");
                // Code 2 changes the live blockOthers flag only when the view's age group is the
                // active one, but it always writes the per-group key.
                if (ageGroup == ParentalController.kind) {
                    ParentalController.blockOthers = zBooleanValue;
                }
                SharedPreferences sharedPreferences = ParentalController.prefs;
                // ParentalController.prefs must be set before this runs, or an
                // uninitialized-property exception is thrown.
                if (sharedPreferences == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("prefs");
                    throw null;
                }
                SharedPreferences.Editor editorEdit = sharedPreferences.edit();
                Intrinsics.checkNotNullParameter(editorEdit, "$this$put");
                // The key is block_others_ plus the group id, and the plain block_others key
                // mirrors it only for the active group.
                editorEdit.putBoolean("block_others_" + ageGroup.id, zBooleanValue);
                if (ageGroup == ParentalController.kind) {
                    editorEdit.putBoolean("block_others", zBooleanValue);
                }
                editorEdit.apply();
                break;
            case 3:
                // Code 3: choice 1 opens the daily limit dialog, reporting to code 10. Any other
                // choice sets the flag argument to false, since mask 191 clears only bit 64.
                if (((Number) obj).intValue() == 1) {
                    Context context4 = this.view.getContext();
                    Intrinsics.checkNotNullExpressionValue(context4, "getContext(...)");
                    LauncherUtils.showDailyLimitDialog(context4, ParentalController.rules.dailyLimit, new SettingsActionHandler(this.view, 10));
                } else {
                    ParentalController.setRules(KidsSchedule.copy(ParentalController.rules, 0, 0, 0, 0, 0, 0, false, 0, 191));
                }
                break;
            case 4:
                int iIntValue4 = ((Number) obj).intValue();
                // Code 4: mask 127 clears only bit 128, so only the eighth field takes the new
                // value.
                ParentalController.setRules(KidsSchedule.copy(ParentalController.rules, 0, 0, 0, 0, 0, 0, false, iIntValue4, 127));
                this.view.refreshKeepingPosition();
                break;
            case 5:
                int iIntValue11 = ((Number) obj).intValue();
                // Code 5: mask 239 replaces only the fifth field.
                ParentalController.setRules(KidsSchedule.copy(ParentalController.rules, 0, 0, 0, 0, iIntValue11, 0, false, 0, 239));
                this.view.refreshKeepingPosition();
                break;
            case 6:
                int iIntValue6 = ((Number) obj).intValue();
                ParentalController.setQuizRewardMax(iIntValue6);
                this.view.refreshKeepingPosition();
                break;
            case 7:
                int iIntValue9 = ((Number) obj).intValue();
                // Code 7: mask 254 replaces only the first field.
                ParentalController.setRules(KidsSchedule.copy(ParentalController.rules, iIntValue9, 0, 0, 0, 0, 0, false, 0, 254));
                this.view.refreshKeepingPosition();
                break;
            case 8:
                int iIntValue8 = ((Number) obj).intValue();
                // Code 8 sets the fourth field (mask 247). If the result fails isValid, the third
                // field becomes one below the new value, capped at 360, so 400 gives 360 and 90
                // gives 89.
                KidsSchedule kidsScheduleA = KidsSchedule.copy(ParentalController.rules, 0, 0, 0, iIntValue8, 0, 0, false, 0, 247);
                if (!kidsScheduleA.isValid()) {
                    kidsScheduleA = KidsSchedule.copy(kidsScheduleA, 0, 0, Math.min(360, iIntValue8 - 1), 0, 0, 0, false, 0, 251);
                }
                ParentalController.setRules(kidsScheduleA);
                this.view.refreshKeepingPosition();
                break;
            case 9:
                Integer num = (Integer) obj;
                int iIntValue7 = num.intValue();
                // Code 9: stages outside 0 to 5 fall back to 0 before being kept in memory and
                // saved under quiz_stage.
                if (iIntValue7 < 0 || iIntValue7 >= 6) {
                    num = null;
                }
                ParentalController.quizStage = num != null ? num.intValue() : 0;
                SharedPreferences sharedPreferences2 = ParentalController.prefs;
                if (sharedPreferences2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("prefs");
                    throw null;
                }
                SharedPreferences.Editor editorEdit2 = sharedPreferences2.edit();
                Intrinsics.checkNotNullParameter(editorEdit2, "$this$put");
                editorEdit2.putInt("quiz_stage", ParentalController.quizStage);
                editorEdit2.apply();
                this.view.refreshKeepingPosition();
                break;
            case 10:
                int iIntValue10 = ((Number) obj).intValue();
                // Code 10: mask 63 sets the flag to true and the eighth field to the chosen limit.
                ParentalController.setRules(KidsSchedule.copy(ParentalController.rules, 0, 0, 0, 0, 0, 0, true, iIntValue10, 63));
                this.view.refreshKeepingPosition();
                break;
            case 11:
                int iIntValue5 = ((Number) obj).intValue();
                // Code 11: mask 223 replaces only the sixth field.
                ParentalController.setRules(KidsSchedule.copy(ParentalController.rules, 0, 0, 0, 0, 0, iIntValue5, false, 0, 223));
                this.view.refreshKeepingPosition();
                break;
            case 12:
                Integer num2 = (Integer) obj;
                int iIntValue12 = num2.intValue();
                // Code 12: subjects outside 0 to 6 fall back to 0 before being saved under
                // quiz_subject.
                if (iIntValue12 < 0 || iIntValue12 >= 7) {
                    num2 = null;
                }
                ParentalController.quizSubject = num2 != null ? num2.intValue() : 0;
                SharedPreferences sharedPreferences3 = ParentalController.prefs;
                if (sharedPreferences3 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("prefs");
                    throw null;
                }
                SharedPreferences.Editor editorEdit3 = sharedPreferences3.edit();
                Intrinsics.checkNotNullParameter(editorEdit3, "$this$put");
                editorEdit3.putInt("quiz_subject", ParentalController.quizSubject);
                editorEdit3.apply();
                this.view.refreshKeepingPosition();
                break;
            case 13:
                int iIntValue3 = ((Number) obj).intValue();
                // Code 13: mask 253 replaces only the second field.
                ParentalController.setRules(KidsSchedule.copy(ParentalController.rules, 0, iIntValue3, 0, 0, 0, 0, false, 0, 253));
                this.view.refreshKeepingPosition();
                break;
            case 14:
                int iIntValue2 = ((Number) obj).intValue();
                // Code 14 receives the code 1 dialog's result and, unlike code 1's direct path,
                // also refreshes the view.
                ParentalController.setElderReminder(iIntValue2);
                this.view.refreshKeepingPosition();
                break;
            case 15:
                // Code 15 ignores its Unit argument and opens the daily limit dialog preset to the
                // current limit, reporting to code 4.
                Intrinsics.checkNotNullParameter((Unit) obj, "it");
                Context context2 = this.view.getContext();
                Intrinsics.checkNotNullExpressionValue(context2, "getContext(...)");
                LauncherUtils.showDailyLimitDialog(context2, ParentalController.rules.dailyLimit, new SettingsActionHandler(this.view, 4));
                break;
            case 16:
                int iIntValue13 = ((Number) obj).intValue();
                // Code 16: -1 opens a minutes dialog reporting to code 6, which refreshes; other
                // values are stored without a refresh.
                if (iIntValue13 == -1) {
                    Context context6 = this.view.getContext();
                    Intrinsics.checkNotNullExpressionValue(context6, "getContext(...)");
                    LauncherUtils.showMinutesDialog(context6, this.view.getText(R.string.quiz_reward_max), ParentalController.quizRewardMax, false, new SettingsActionHandler(this.view, 6), 32);
                } else {
                    ParentalController.setQuizRewardMax(iIntValue13);
                }
                break;
            case 17:
                Intrinsics.checkNotNullParameter((Unit) obj, "it");
                Context context3 = this.view.getContext();
                Intrinsics.checkNotNullExpressionValue(context3, "getContext(...)");
                // Code 17 opens the stage picker, whose choice goes to code 9 to be range-checked
                // and saved.
                LauncherUtils.showSingleChoiceDialog(context3, R.string.quiz_stage, QuizLevels.stages, ParentalController.quizStage, new SettingsActionHandler(this.view, 9));
                break;
            default:
                // Any other code opens the subject picker, reporting to code 12.
                Intrinsics.checkNotNullParameter((Unit) obj, "it");
                Context context5 = this.view.getContext();
                Intrinsics.checkNotNullExpressionValue(context5, "getContext(...)");
                LauncherUtils.showSingleChoiceDialog(context5, R.string.quiz_subject, QuizLevels.subjects, ParentalController.quizSubject, new SettingsActionHandler(this.view, 12));
                break;
        }
        return Unit.INSTANCE;
    }
}

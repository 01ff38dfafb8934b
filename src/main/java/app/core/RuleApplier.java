/*
 * Function0 with two behaviours chosen by variant, each casting its arguments out of the four
 * Object fields. Variant 0 is a setter that acts only on a change. The other variant checks a map
 * of string form parameters against ScreenTimeManager's current state. Only when every check
 * passes does it write the dock layout, the Kids rules or elder reminder, and the allowed app
 * list, optionally turn the mode on, call refresh and return true. Every failed check returns
 * false before any of these writes.
 */
package app.core;

import android.content.SharedPreferences;

import app.orchard.tv.lite.HomeActivity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;
import kotlin.ranges.IntProgression;
import kotlin.sequences.SequencesKt;
import kotlin.text.StringsKt;

// 两种用途共用的回调：variant 0 在值变化时写回并刷新面板；其余情况校验表单参数并应用时长规则，返回是否应用成功。
public final class RuleApplier implements Function0 {
    public final int variant;
    public final Object first;
    public final Object second;
    public final Object third;
    public final Object fourth;

    public RuleApplier(Object first, Object second, Object third, Object fourth, int variant) {
        this.variant = variant;
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
    }

    @Override
    public final Object invoke() {
        switch (this.variant) {
            case 0: {
                Object previous = this.first;
                Object value = this.second;
                Function1 setter = (Function1) this.third;
                HomeMenuPanel panel = (HomeMenuPanel) this.fourth;
                // Write-back and refresh happen only when Intrinsics.areEqual(previous, value) is
                // false. Both paths return Unit.INSTANCE.
                if (!Intrinsics.areEqual(previous, value)) {
                    setter.invoke(value);
                    // reloadAndReselect runs after the setter, so the panel reloads with the new
                    // value already in place.
                    panel.reloadAndReselect();
                }
                return Unit.INSTANCE;
            }
            default: {
                // Every value arrives as a string. Each intParam call is given the current stored
                // setting as its last argument, and that argument covers a missing key.
                LinkedHashMap params = (LinkedHashMap) this.first;
                LiteWebRouter router = (LiteWebRouter) this.second;
                String pin = (String) this.third;
                // The Ref belongs to the caller, and this method only ever sets it to true, never
                // back to false.
                Ref.BooleanRef windowTimeError = (Ref.BooleanRef) this.fourth;
                String kindKey = (String) params.get("kind");
                // A missing kind falls back to the key of the currently active mode.
                KidsKind mode = KidsKind.fromKey(kindKey == null ? ScreenTimeManager.mode.key : kindKey);
                // 孩子模式总要验 PIN，其它模式仅在 pinRequired() 时验
                if (mode == KidsKind.Kids || ScreenTimeManager.pinRequired()) {
                    // A failed PIN sets windowTimeError.element and returns before anything is
                    // saved.
                    if (!router.checkPin(pin)) {
                        windowTimeError.element = true;
                        return false;
                    }
                }
                KidsRules kidsRules = ScreenTimeManager.rules;
                int iIntParam = LiteWebRouter.intParam(params, "weekday", kidsRules.weekdayMinutes);
                int iIntParam2 = LiteWebRouter.intParam(params, "weekend", kidsRules.weekendMinutes);
                int i2MinOf = LiteWebRouter.intParam(params, "start", kidsRules.startMinute);
                int iIntParam3 = LiteWebRouter.intParam(params, "end", kidsRules.endMinute);
                // When end is positive, start is capped at end - 1. Start 1200 with end 1080
                // becomes 1079. When end is 0 or less, start stays as sent.
                if (iIntParam3 > 0 && i2MinOf > iIntParam3 - 1) {
                    i2MinOf = iIntParam3 - 1;
                }
                int i2MinOf2 = i2MinOf;
                int iIntParam4 = LiteWebRouter.intParam(params, "end", kidsRules.endMinute);
                String breakRequiresQuiz = (String) params.get("breakRequiresQuiz");
                // breakRequiresQuiz is true only for the exact string 1. Any other value that is
                // present gives false, and a missing one keeps the stored setting.
                KidsRules kidsRules2 = new KidsRules(iIntParam, iIntParam2, i2MinOf2, iIntParam4, LiteWebRouter.intParam(params, "breakEvery", kidsRules.breakEvery), LiteWebRouter.intParam(params, "breakMinutes", kidsRules.breakMinutes), breakRequiresQuiz != null ? breakRequiresQuiz.equals("1") : kidsRules.breakRequiresQuiz, LiteWebRouter.intParam(params, "quizDailyLimit", kidsRules.quizDailyLimit));
                HashSet hashSet = new HashSet();
                // Keys of every installed AppTile, used to drop allowed entries that are not
                // installed.
                Iterator it = ((Iterable) ((HomeActivity) router.activity.target).installedApps).iterator();
                while (it.hasNext()) {
                    hashSet.add(((AppTile) it.next()).key);
                }
                String str = (String) params.get("allowed");
                List allowedPackages;
                if (str != null) {
                    // 逐行去空白，只保留已安装的应用
                    Iterable lines = SequencesKt.toList(StringsKt.lineSequence(str));
                    ArrayList trimmed = new ArrayList(CollectionsKt.collectionSizeOrDefault(lines, 10));
                    for (String line : (Iterable<String>) lines) {
                        trimmed.add(StringsKt.trim(line).toString());
                    }
                    ArrayList installed = new ArrayList();
                    int size = trimmed.size();
                    int index = 0;
                    while (index < size) {
                        Object item = trimmed.get(index);
                        index++;
                        if (hashSet.contains((String) item)) {
                            installed.add(item);
                        }
                    }
                    // distinct keeps the first occurrence in order. Lines a, b, a with only a
                    // installed give [a].
                    allowedPackages = CollectionsKt.distinct(installed);
                } else {
                    // Without an allowed field, the list from loadAllowedPackages for the target
                    // mode is used as it is.
                    allowedPackages = ScreenTimeManager.loadAllowedPackages(mode);
                }
                // z means activate, and it needs editOnly to be exactly 0 and enabled exactly 1.
                // Anything else only saves settings and leaves the current mode and enabled state
                // alone.
                boolean z = Intrinsics.areEqual(params.get("editOnly"), "0") && Intrinsics.areEqual(params.get("enabled"), "1");
                // Kids rules must pass isValid. Other modes skip that test.
                if (mode != KidsKind.Kids || kidsRules2.isValid()) {
                    if (!z || !allowedPackages.isEmpty()) {
                        // Rejects only an empty list that would be saved, without activating, for
                        // the mode that is already active; the check above already rejects an
                        // empty list when activating.
                        if (z || !ScreenTimeManager.isActive() || ScreenTimeManager.mode != mode || !allowedPackages.isEmpty()) {
                            boolean z2 = mode == KidsKind.Elders;
                            int iIntParam5 = LiteWebRouter.intParam(params, "quizQuestionCount", ScreenTimeManager.quizConfig.questionCount);
                            int iIntParam6 = LiteWebRouter.intParam(params, "quizPassCount", ScreenTimeManager.quizConfig.passCount);
                            // Elders skip the quiz check. Every other mode needs 1 <= passCount <=
                            // questionCount: 3 of 5 passes, while 0 of 5 or 6 of 5 return false.
                            if (z2 || 1 <= iIntParam6 && iIntParam6 <= iIntParam5) {
                                FamilyDesktop familyDesktop = ScreenTimeManager.dockConfig;
                                boolean z3 = familyDesktop.locked;
                                boolean z4 = familyDesktop.followApp;
                                String str2 = (String) params.get("dockColumns");
                                Integer columns;
                                // A value outside range.getFirst()..range.getLast(), both ends
                                // included, leaves columns null. No copy is made, and the call
                                // returns false.
                                if (str2 != null) {
                                    Integer numA = StringsKt.toIntOrNull(str2);
                                    if (numA != null) {
                                        int iIntValue = numA.intValue();
                                        IntProgression range = FamilyDesktop.DEFAULT;
                                        if (iIntValue > range.getLast() || range.getFirst() > iIntValue) {
                                            numA = null;
                                        }
                                    }
                                    columns = numA;
                                } else {
                                    // Without dockColumns, the current column count for that side
                                    // (elders or kids) is kept. A dockColumns that is not a number
                                    // or is out of range leaves columns null, and the call returns
                                    // false.
                                    columns = z2 ? familyDesktop.eldersColumns : familyDesktop.kidsColumns;
                                }
                                FamilyDesktop familyDesktopCopy = null;
                                if (columns != null) {
                                    // In copy$default's mask, a set bit keeps the current field.
                                    // Mask 14 therefore applies only the first value, the kids
                                    // column count. Mask 1 keeps that and applies the elders
                                    // columns, followApp and lock.
                                    if (!z2) {
                                        familyDesktopCopy = FamilyDesktop.copy$default(familyDesktop, columns.intValue(), 0, false, false, 14);
                                    } else {
                                        // 取值只认 "0"/"1"，其它值视为无效
                                        String followApp = (String) params.get("followApp");
                                        Boolean follow;
                                        if (followApp == null) {
                                            follow = z4;
                                        } else if (followApp.equals("0")) {
                                            follow = false;
                                        } else if (followApp.equals("1")) {
                                            follow = true;
                                        } else {
                                            follow = null;
                                        }
                                        // desktopLock accepts only 0 or 1, like followApp. Any
                                        // other string leaves lock null and the request is
                                        // rejected. A missing key keeps the current lock.
                                        Boolean lock = null;
                                        if (follow != null) {
                                            String desktopLock = (String) params.get("desktopLock");
                                            if (desktopLock == null) {
                                                lock = z3;
                                            } else if (desktopLock.equals("0")) {
                                                lock = false;
                                            } else if (desktopLock.equals("1")) {
                                                lock = true;
                                            }
                                        }
                                        // While the dock is locked, elders may not change the
                                        // column count or followApp, but desktopLock may still be
                                        // sent with either value. When unlocked, all three may
                                        // change.
                                        if (follow != null && lock != null && (!z3 || (columns.intValue() == familyDesktop.eldersColumns && follow.booleanValue() == z4))) {
                                            familyDesktopCopy = FamilyDesktop.copy$default(familyDesktop, 0, columns.intValue(), follow.booleanValue(), lock.booleanValue(), 1);
                                        }
                                    }
                                }
                                // A locked elders dock also keeps the allowed list fixed: it must
                                // equal the current loadAllowedPackages result for the mode, or
                                // nothing is saved.
                                if (familyDesktopCopy != null && (!z2 || !ScreenTimeManager.dockConfig.locked || allowedPackages.equals(ScreenTimeManager.loadAllowedPackages(mode)))) {
                                    // Writes start only here, after every check has passed.
                                    ScreenTimeManager.setDockConfig(familyDesktopCopy);
                                    if (mode == KidsKind.Kids) {
                                        ScreenTimeManager.setRules(kidsRules2);
                                        String str3 = (String) params.get("quizStage");
                                        if (str3 != null) {
                                            Integer numA2 = StringsKt.toIntOrNull(str3);
                                            if (numA2 != null) {
                                                int iIntValue2 = numA2.intValue();
                                                // quizStage outside 0..5 is stored as 0. If toIntOrNull
                                                // gives null, nothing changes.
                                                ScreenTimeManager.gradeFilter = (iIntValue2 < 0 || iIntValue2 >= 6) ? 0 : iIntValue2;
                                                // If prefs was never set, an uninitialized-property
                                                // exception is thrown. gradeFilter has already been
                                                // assigned when that happens.
                                                SharedPreferences sharedPreferences = ScreenTimeManager.prefs;
                                                if (sharedPreferences == null) {
                                                    Intrinsics.throwUninitializedPropertyAccessException("prefs");
                                                    throw null;
                                                }
                                                SharedPreferences.Editor editorEdit = sharedPreferences.edit();
                                                editorEdit.putInt("quiz_stage", ScreenTimeManager.gradeFilter);
                                                editorEdit.apply();
                                            }
                                        }
                                        String str5 = (String) params.get("quizSubject");
                                        if (str5 != null) {
                                            Integer numA3 = StringsKt.toIntOrNull(str5);
                                            if (numA3 != null) {
                                                int iIntValue3 = numA3.intValue();
                                                // quizSubject outside 0..6 is stored as 0, the same
                                                // way quizStage is; a value that does not parse
                                                // leaves it unchanged.
                                                ScreenTimeManager.subjectFilter = (iIntValue3 < 0 || iIntValue3 >= 7) ? 0 : iIntValue3;
                                                SharedPreferences sharedPreferences2 = ScreenTimeManager.prefs;
                                                if (sharedPreferences2 == null) {
                                                    Intrinsics.throwUninitializedPropertyAccessException("prefs");
                                                    throw null;
                                                }
                                                SharedPreferences.Editor editorEdit2 = sharedPreferences2.edit();
                                                editorEdit2.putInt("quiz_subject", ScreenTimeManager.subjectFilter);
                                                editorEdit2.apply();
                                            }
                                        }
                                        String str7 = (String) params.get("quizRewardMax");
                                        if (str7 != null) {
                                            Integer numA4 = StringsKt.toIntOrNull(str7);
                                            if (numA4 != null) {
                                                // The parsed value is passed on with no range check
                                                // here; a value that does not parse is skipped.
                                                ScreenTimeManager.setQuizRewardMax(numA4.intValue());
                                            }
                                        }
                                        // The counts are written only when at least one of them
                                        // was sent. They use the values that already passed the
                                        // quiz check.
                                        if (params.containsKey("quizQuestionCount") || params.containsKey("quizPassCount")) {
                                            ScreenTimeManager.setQuizCounts(iIntParam5, iIntParam6);
                                        }
                                    } else {
                                        // Every mode other than Kids takes this branch and stores
                                        // elderReminderMinutes, with the current value as the
                                        // fallback.
                                        ScreenTimeManager.setElderReminderMinutes(LiteWebRouter.intParam(params, "elderReminderMinutes", ScreenTimeManager.elderReminderMinutes));
                                    }
                                    // The in-memory list changes only when the edited mode is the
                                    // active one. The saved copy below is always written under
                                    // allowed_ plus the mode key, one package per line.
                                    if (ScreenTimeManager.mode == mode) {
                                        ScreenTimeManager.allowedPackages = allowedPackages;
                                    }
                                    SharedPreferences sharedPreferences3 = ScreenTimeManager.prefs;
                                    if (sharedPreferences3 == null) {
                                        Intrinsics.throwUninitializedPropertyAccessException("prefs");
                                        throw null;
                                    }
                                    SharedPreferences.Editor editorEdit3 = sharedPreferences3.edit();
                                    editorEdit3.putString("allowed_".concat(mode.key), CollectionsKt.joinToString(allowedPackages, "\n", "", "", -1, "...", null));
                                    editorEdit3.apply();
                                    // Activation runs setMode, then setEnabled, then
                                    // resumeFromSuspend. refresh runs on every successful path,
                                    // whether or not the mode was turned on.
                                    if (z) {
                                        ScreenTimeManager.setMode(mode);
                                        ScreenTimeManager.setEnabled(true);
                                        ScreenTimeManager.resumeFromSuspend();
                                    }
                                    ScreenTimeManager.refresh();
                                    return true;
                                }
                            }
                        }
                    }
                }
                return false;
            }
        }
    }
}

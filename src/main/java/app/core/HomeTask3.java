/*
 * Deferred no-argument action whose behaviour is chosen by kind, with the generic slots data,
 * target and flag holding different objects for each kind. Kind 0 sets or clears the boot app, 1
 * pops a panel or shows an app dialog for a Screen, 2 starts, reloads or scores a quiz, and 3
 * applies a settings toggle. Kind 4 saves a local saver selection, and any other kind applies a
 * wallpaper. Kinds 3 and 5 do nothing while Settings2 is locked, and every kind returns Unit
 * except the wallpaper kind, which returns a Boolean.
 */
package app.core;

import android.content.Context;
import android.content.SharedPreferences;

import app.orchard.tv.lite.HomeActivity;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.FunctionReferenceImpl;
import kotlin.jvm.internal.Intrinsics;

public final class HomeTask3 implements Function0 {
    /**
     * Kinds 1, 3 and 5 come from their typed constructors; 0, 2 and 4 can only be made through the
     * generic one.
     */
    public final int kind;
    public final Object data;
    public final Object target;
    public final boolean flag;

    public HomeTask3(Screen screen, HomeActivity homeActivity, boolean flag) {
        this.kind = 1;
        this.data = screen;
        this.target = homeActivity;
        this.flag = flag;
    }

    @Override
    public final Object invoke() {
        boolean handled = false;
        switch (this.kind) {
            case 0: {
                HomeActivity homeActivity = (HomeActivity) this.target;
                boolean clear = this.flag;
                AppTile entry = (AppTile) this.data;
                Set packages = HomeActivity.SETTINGS_PACKAGES;
                homeActivity.closeIfPanel();
                Settings2 settings = Settings2.INSTANCE;
                String bootApp;
                if (clear) {
                    bootApp = null;
                } else {
                    bootApp = entry.key;
                }
                Settings2.bootApp = bootApp;
                SharedPreferences prefs = Settings2.prefs;
                // Settings2.prefs must be initialised before this runs; otherwise this throws
                // instead of silently skipping the write.
                if (prefs == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("prefs");
                    throw null;
                }
                SharedPreferences.Editor editor = prefs.edit();
                Intrinsics.checkNotNull(editor);
                // Passing null to putString removes the boot_app key, so clearing leaves no stored
                // boot app rather than an empty one.
                editor.putString("boot_app", bootApp);
                editor.apply();
                break;
            }
            case 1: {
                Screen screen = (Screen) this.data;
                HomeActivity homeActivity = (HomeActivity) this.target;
                boolean flag = this.flag;
                Set packages = HomeActivity.SETTINGS_PACKAGES;
                // Only the Screen constant that the switch map assigns to 1 is treated specially.
                // With flag set the panel is popped; otherwise an app dialog is shown for
                // Screen.Main with the original screen. All other screens just pop the panel.
                switch (EnumSwitchMap.$SwitchMap$app$core$Screen[screen.ordinal()]) {
                    case 1: {
                        Screen main = Screen.Main;
                        if (flag) {
                            homeActivity.popPanel();
                            break;
                        }
                        homeActivity.showAppDialog(main, flag, screen);
                        break;
                    }
                    default:
                        homeActivity.popPanel();
                        break;
                }
                return Unit.INSTANCE;
            }
            case 2: {
                QuizQuestion question = (QuizQuestion) this.target;
                boolean start = this.flag;
                QuizView quizView = (QuizView) this.data;
                // A null question means start or reload rather than answer: with flag set it
                // starts the reward flow, otherwise it reloads the questions and resets progress.
                if (question == null) {
                    if (start) {
                        // pending blocks a second start. It is cleared, and the reward marked
                        // claimed, only when the listener returns false, so a true result leaves
                        // the flow pending.
                        if (!quizView.pending) {
                            quizView.pending = true;
                            if (!((Boolean) quizView.listener.invoke())) {
                                quizView.pending = false;
                                quizView.rewardClaimed = true;
                                QuizView.render(quizView);
                            }
                        }
                    } else {
                        List questions = quizView.questions = ScreenTimeManager.loadQuizQuestions();
                        int limit = ScreenTimeManager.quizConfig.passCount;
                        int size = ((ArrayList) questions).size();
                        // goal is the smaller of passCount and the number of loaded questions;
                        // with passCount 5 and 3 questions it is 3. The size is read through an
                        // ArrayList cast, so any other List type throws ClassCastException.
                        quizView.goal = limit > size ? size : limit;
                        quizView.questionIndex = 0;
                        quizView.score = 0;
                        QuizView.render(quizView);
                    }
                } else {
                    LinkedHashSet selectedIndices = quizView.selectedIndices;
                    // An answer with nothing selected is ignored and does not advance. Otherwise
                    // the score rises only when the selected indices equal question.answers as
                    // sets, so order does not matter but extra or missing picks do. Either way the
                    // selection is cleared and the next question is shown.
                    if (!selectedIndices.isEmpty()) {
                        if (selectedIndices.equals(question.answers)) {
                            quizView.score++;
                        }
                        selectedIndices.clear();
                        quizView.questionIndex++;
                        QuizView.render(quizView);
                    }
                }
                return Unit.INSTANCE;
            }
            case 3: {
                FunctionReferenceImpl callback = (FunctionReferenceImpl) this.target;
                boolean flag = this.flag;
                HomeMenuPanel panel = (HomeMenuPanel) this.data;
                Settings2 settings = Settings2.INSTANCE;
                // While locked nothing happens. Otherwise the callback is given flag first, then
                // the panel's onChanged fires and its avatars are refreshed.
                if (!Settings2.isLocked()) {
                    ((Function1) callback).invoke(flag);
                    panel.onChanged.invoke();
                    panel.refreshAvatars();
                }
                return Unit.INSTANCE;
            }
            case 4: {
                Context context = (Context) this.target;
                boolean video = this.flag;
                LinkedHashSet ids = (LinkedHashSet) this.data;
                Intrinsics.checkNotNullParameter(context, "context");
                // Mode 0 is Context.MODE_PRIVATE. The ids are copied into a set and written with
                // the single flag forced to true, under video_ or photo_ keys picked by flag.
                context.getSharedPreferences("local_saver_selection", 0).edit()
                        .putStringSet(video ? "video_ids" : "photo_ids", CollectionsKt.toSet(ids))
                        .putBoolean(video ? "video_single" : "photo_single", true).apply();
                break;
            }
            default: {
                boolean apply = this.flag;
                String wallpaperId = (String) this.target;
                WallpaperListView listView = (WallpaperListView) this.data;
                Settings2 settings = Settings2.INSTANCE;
                // Returns true when Settings2 is locked and nothing is applied. Otherwise it
                // returns false, whether or not apply made the wallpaper store select wallpaperId
                // and mark the picker applied.
                if (Settings2.isLocked()) {
                    handled = true;
                } else if (apply) {
                    Context context = WallpaperStore.appContext;
                    WallpaperStore.selectItem(wallpaperId);
                    listView.picker.setApplied(true);
                }
                return handled;
            }
        }
        return Unit.INSTANCE;
    }

    public HomeTask3(Object target, boolean flag, Object data, int kind) {
        this.kind = kind;
        this.target = target;
        this.flag = flag;
        this.data = data;
    }

    public HomeTask3(Function1 callback, boolean flag, HomeMenuPanel panel) {
        this.kind = 3;
        this.target = (FunctionReferenceImpl) callback;
        this.flag = flag;
        this.data = panel;
    }

    public HomeTask3(boolean flag, String wallpaperId, WallpaperListView listView) {
        this.kind = 5;
        this.flag = flag;
        this.target = wallpaperId;
        this.data = listView;
    }
}

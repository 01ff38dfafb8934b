/*
 * Shows a quiz as a grid of focusable buttons: a wide question panel beside a narrower rest panel,
 * with a remote hint along the bottom. Questions and the pass count come from ScreenTimeManager.
 * render clears both panels and rebuilds them from questionIndex, score, selectedIndices and
 * rewardClaimed, assigning none of these fields. It adds each row of buttons to the FocusGrid in
 * screen order. Choice buttons carry a QuizSelectionTask and the main button a HomeTask3. While
 * interactive is false, touches are swallowed and keys are left unhandled.
 */
package app.core;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.halotv.launcher.lite.R;
import app.orchard.tv.lite.HomeActivity;
import kotlin.NoWhenBranchMatchedException;
import kotlin.collections.CollectionsKt;
import sequences.SequenceLambda;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import kotlin.jvm.internal.Ref;

public final class QuizView extends FocusGrid {
    public final HomeActivityAction parentAction;
    public final CallbackAdapter listener;

    public final LinearLayout questionPanel;

    public final LinearLayout sidePanel;
    /**
     * Loaded once in the constructor; an index at or past its size means every question has been
     * answered.
     */
    public List questions;
    /**
     * Zero-based position of the current question, read by render for the header, progress bar and
     * current choices.
     */
    public int questionIndex;

    public int score;
    /**
     * Score needed to pass, capped at the question count: a pass count of 5 with 3 questions gives
     * 3, and no questions gives 0, which any score meets.
     */
    public int goal;
    /**
     * Changed through setInteractionEnabled, which also refreshes the focused button's look.
     */
    public boolean interactive;

    public boolean pending;

    /**
     * Choice indices picked for the current question, in insertion order; render only reads it, to
     * choose the main button's caption.
     */
    public final LinkedHashSet selectedIndices;
    /**
     * Once true, a passing result shows the reward as unavailable and leaves out the limit reason.
     */
    public boolean rewardClaimed;

    public final int textColor;

    public QuizView(HomeActivity activity, HomeActivityAction parentAction, CallbackAdapter listener) {
        super(activity, new SequenceLambda(18));
        this.parentAction = parentAction;
        this.listener = listener;
        this.questionPanel = createPanel(-461315);
        this.sidePanel = createPanel(-659460);
        this.questions = ScreenTimeManager.loadQuizQuestions();
        int e = ScreenTimeManager.quizConfig.passCount;
        int size = ((ArrayList) questions).size();
        this.goal = e > size ? size : e;
        this.interactive = true;
        this.selectedIndices = new LinkedHashSet();
        // textColor is final but read through createText, so it must be set before the hint and
        // render below; a read before this line would see 0.
        this.textColor = -13359281;
        setBackgroundColor(-1516041);
        ViewGroup outer = new LinearLayout(activity);
        // With weights 2.05 and 1 the question panel takes about 2.05 / 3.05, roughly 67%, of the
        // box's free width; the box is centred by gravity 17, Gravity.CENTER.
        outer.addView(questionPanel, new LinearLayout.LayoutParams(0, -1, 2.05f));

        LinearLayout.LayoutParams aLayoutWithWeight = new LinearLayout.LayoutParams(0, -1, 1.0f);
        aLayoutWithWeight.leftMargin = UiScaleKt.scaled(14.0f);

        outer.addView(sidePanel, aLayoutWithWeight);
        FrameLayout.LayoutParams it = new FrameLayout.LayoutParams(
                UiScaleKt.scaled(872.0f), UiScaleKt.scaled(414.0f), 17);
        it.bottomMargin = UiScaleKt.scaled(22.0f);
        addView(outer, it);
        String remote = activity.getString(R.string.quiz_remote_hint);
        TruncatingTextView hint = createText(remote, 17.0f, 500);
        // Gravity 81 is Gravity.BOTTOM combined with CENTER_HORIZONTAL, placing the hint under the
        // quiz box.
        FrameLayout.LayoutParams it1 = new FrameLayout.LayoutParams(
                -2, -2, 81);
        it1.bottomMargin = UiScaleKt.scaled(18.0f);
        addView(hint, it1);
        render(this);
    }

    /**
     * Rebuilds the whole screen from q's state: header, progress bar and rest panel, then either
     * the current question's choice rows or the final score and reward, and last the main button
     * beside the parent button. Grid rows are added in that same top-to-bottom order.
     */
    public static void render(QuizView q) {
        q.reset();
        q.questionPanel.removeAllViews();
        q.sidePanel.removeAllViews();
        Context ctx = q.getContext();
        String title = ctx.getString(R.string.quiz_title);
        q.questionPanel.addView(q.createText(title, 26.0f, 700));
        Context ctx1 = q.getContext();
        int e = q.questionIndex + 1;
        int size = q.questions.size();
        // Position is capped at the question count: with 5 questions and questionIndex 5 the
        // header reads 5 of 5, not 6.
        int position = e > size ? size : e;
        String positionText = ctx1.getString(R.string.quiz_position, position, q.questions.size());
        q.questionPanel.addView(q.createText(positionText, 14.0f, 500));
        Context Layout = q.getContext();
        LinearLayout progress = new LinearLayout(Layout);

        int i = 0;
        for (int size2 = q.questions.size(); i < size2; ++i) {
            Context bar = q.getContext();
            View it = new View(bar);
            GradientDrawable dr = new GradientDrawable();
            // Segments up to and including the current index take the first colour: at index 1 of
            // 4, two are lit, and all four once finished.
            dr.setColor(i <= q.questionIndex ? -8886086 : -2700055);
            dr.setCornerRadius(UiScaleKt.scale * 4.0f);
            it.setBackgroundDrawable(dr);

            LinearLayout.LayoutParams lp =
                    new LinearLayout.LayoutParams(0, UiScaleKt.scaled(6.0f), 1.0f);
            lp.rightMargin = UiScaleKt.scaled(4.0f);
            progress.addView(it, lp);
        }

        LinearLayout.LayoutParams lp =
                new LinearLayout.LayoutParams(-1, -2);
        lp.topMargin = UiScaleKt.scaled(10.0f);
        lp.bottomMargin = UiScaleKt.scaled(10.0f);

        q.questionPanel.addView(progress, lp);
        // The goal line appears only while questions remain.
        if (q.questionIndex < q.questions.size()) {
            Context ctx2 = q.getContext();
            String goal = ctx2.getString(R.string.quiz_goal, q.goal);
            q.questionPanel.addView(q.createText(goal, 15.0f, 500));
        }
        Context context = q.getContext();
        String parentString = context.getString(R.string.kids_parent);
        HomeActivityAction homeTask2 = q.parentAction;
        Context ctx3 = q.getContext();
        CapsuleView parentButton = new TileLabel(
                ctx3,
                parentString,
                -10136157,
                -1,
                false,
                new SequenceLambda(19)
        );
        parentButton.setAction(homeTask2);
        q.sidePanel.addView(q.createText("✦", 50.0f, 700));
        Context ctx4 = q.getContext();
        String restTitle = ctx4.getString(R.string.quiz_rest_title);
        q.sidePanel.addView(q.createText(restTitle, 23.0f, 700));
        Context ctx5 = q.getContext();
        String restMessage = ctx5.getString(R.string.quiz_rest_message);
        TextView message = q.createText(restMessage, 16.0f, 500);
        // Overrides the three-line limit set by createText so the rest message can run to ten
        // lines.
        message.setMaxLines(10);

        LinearLayout.LayoutParams messageLp =
                new LinearLayout.LayoutParams(-1, -2);
        messageLp.topMargin = UiScaleKt.scaled(10.0f);

        q.sidePanel.addView(message, messageLp);
        Context nextContext = q.getContext();
        // A zero-height spacer with weight 1 takes the free height, pushing the parent button to
        // the bottom of the side panel.
        q.sidePanel.addView(
                new View(nextContext),
                new LinearLayout.LayoutParams(1, 0, 1.0f)
        );
        q.sidePanel.addView(
                parentButton,
                new LinearLayout.LayoutParams(-1, UiScaleKt.scaled(47.0f))
        );

        // getOrNull gives null past the end, which selects the result screen below.
        QuizQuestion question = (QuizQuestion)
                CollectionsKt.getOrNull(q.questions, q.questionIndex);

        // pass is handed to HomeTask3 on every screen, but only the result screen uses it for text
        // and captions.
        boolean pass = q.score >= q.goal;
        List choiceButtons = new ArrayList();
        // Shared holder for the main button: the choice tasks below get it before the button
        // exists, and it is filled near the end of render.
        Ref.ObjectRef next = new Ref.ObjectRef();

        // all questions answered: show the result
        if (question == null) {
            Context scoreContext = q.getContext();
            String scoreText = scoreContext.getString(
                    R.string.quiz_score, q.score, q.questions.size());
            q.questionPanel.addView(
                    q.createText(scoreText, 31.0f, 700));
            Context resultContext = q.getContext();
            String resultText = pass
                    ? resultContext.getString(R.string.quiz_pass)
                    : resultContext.getString(R.string.quiz_retry, q.goal);

            q.questionPanel.addView(
                    q.createText(resultText, 19.0f, 500));
            if (pass) {
                long now = System.currentTimeMillis();
                Award reward = ScreenTimeManager.nextLimitWarning(now);
                Context rewardContext = q.getContext();
                String rewardText;
                if (q.rewardClaimed || reward == null) {
                    rewardText = rewardContext.getString(
                            R.string.quiz_reward_unavailable);
                } else {
                    Context duration = q.getContext();
                    // Wording is chosen in this order. 800 ms is 0 s, so the under-a-second text.
                    // 600,000 ms is 600 s with remainder 0, so 10 minutes. 45,000 ms has 0
                    // minutes, so 45 seconds. 125,400 ms is 125 s, so 2 minutes 5 seconds.
                    long seconds = reward.availableMs / 1000L;
                    long minutes = seconds / 60L;
                    long remaining = seconds % 60L;
                    String durationText;
                    if (seconds == 0L) {
                        durationText = duration.getString(
                                R.string.quiz_reward_under_second);
                    } else if (remaining == 0L) {
                        durationText = duration.getString(
                                R.string.kids_m, minutes);
                    } else if (minutes == 0L) {
                        durationText = duration.getString(
                                R.string.quiz_reward_seconds, remaining);
                    } else {
                        durationText = duration.getString(
                                R.string.quiz_reward_minutes_seconds,
                                minutes,
                                remaining);
                    }
                    rewardText = rewardContext.getString(
                            R.string.quiz_reward_available, durationText);
                }
                q.questionPanel.addView(
                        q.createText(rewardText, 17.0f, 500));
                // A reason is added only for an unclaimed reward that exists and names a limitedBy
                // value.
                if (!q.rewardClaimed) {
                    Integer reason;
                    ViewingLimit limit = null;
                    if (reward != null) {
                        limit = reward.limitedBy;
                    }
                    if (limit == null) {
                        reason = null;
                    } else {
                        // Ordinal 0 selects the daily-cap text and 1 the cutoff text; any other
                        // constant throws.
                        switch (limit.ordinal()) {
                            case 0:
                                reason = R.string.quiz_reward_daily_cap;
                                break;
                            case 1:
                                reason = R.string.quiz_reward_cutoff;
                                break;
                            default:
                                throw new NoWhenBranchMatchedException();
                        }
                    }

                    if (reason != null) {
                        Context r = q.getContext();
                        String reasonText = r.getString(reason);
                        q.questionPanel.addView(
                                q.createText(reasonText, 15.0f, 500));
                    }
                }
            }
        } else {
            List indices = (question.choices);
            q.questionPanel.addView(q.createText(question.prompt, 25.0f, 700));
            Context Quantity = q.getContext();
            // More than one correct answer switches the instruction to the pick-several wording.
            int pickResId = question.answers.size() > 1 ? R.string.quiz_pick_multiple : R.string.quiz_pick_one;
            String pick = Quantity.getString(pickResId);
            q.questionPanel.addView(q.createText(pick, 14.0f, 500));
            int[] colors = new int[]{-17467, -8299, -4657702, -4595715};
            // Choice indices are split into rows of two: three choices give rows [0, 1] and [2],
            // the last holding a single button.
            List rows = CollectionsKt.chunked(CollectionsKt.getIndices((Collection) indices), 2);

            List pair = rows;
            i = 0;
            for (int size3 = pair.size(); i < size3; ++i) {
                List row = (List) pair.get(i);
                Context rowContext = q.getContext();
                ViewGroup rowLayout = new LinearLayout(rowContext);
                Iterable rowIndices = row;
                Collection destination = new ArrayList(CollectionsKt.collectionSizeOrDefault(rowIndices, 10));
                for (Object item : rowIndices) {
                    int i2 = ((Number) item).intValue();
                    Context buttonContext = q.getContext();
                    int answerIndex = i2;
                    // Index 0 gives A and 1 gives B, followed by three spaces and the choice text;
                    // the same index picks the button colour.
                    StringBuilder answerText = new StringBuilder().append((char) (answerIndex + 65));
                    Object choice = indices.get(i2);
                    String text = answerText.append("   ").append(choice).toString();
                    int color = colors[i2];
                    int actionTake = q.textColor;
                    ActionTask action = new ActionTask(q, i2, 1);
                    TileLabel choiceButton = new TileLabel(buttonContext, text, color, actionTake, true, action);
                    // The content description is the bare choice text, without the letter prefix.
                    choiceButton.setContentDescription((CharSequence) indices.get(i2));
                    // The task receives the shared choiceButtons list, which keeps growing as
                    // later buttons are added in this loop.
                    choiceButton.setAction(new QuizSelectionTask(question, q, i2, (ArrayList) choiceButtons, next, choiceButton));
                    choiceButtons.add(choiceButton);
                    LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams((int) (0), UiScaleKt.scaled(49.0f), 1.0f);
                    lp1.topMargin = UiScaleKt.scaled(6.0f);
                    // Odd indices are the right-hand button of a pair and get an 8-unit gap on
                    // their left.
                    if (i2 % 2 == 1) {
                        lp1.leftMargin = UiScaleKt.scaled(8.0f);
                    }
                    rowLayout.addView(choiceButton, lp1);
                    destination.add(choiceButton);
                }
                List choiceRow = (List) destination;
                q.questionPanel.addView(rowLayout);
                final TileLabel[] array = (TileLabel[]) choiceRow.toArray(new TileLabel[0]);
                // Each screen row becomes one grid row, in the same order as on screen.
                q.addRow(Arrays.copyOf(array, array.length));
            }
        }
        Context spacerContext = q.getContext();
        q.questionPanel.addView(
                new View(spacerContext),
                new LinearLayout.LayoutParams(1, 0, 1.0f)
        );
        Context context5 = q.getContext();
        int act;
        // Captions: finished and passed gives continue, finished and failed gives try again,
        // otherwise the pick-first prompt until a choice is selected, then submit.
        if (question == null) {
            if (pass) {
                act = R.string.quiz_continue;
            } else {
                act = R.string.quiz_again;
            }
        } else {
            if (q.selectedIndices.isEmpty()) {
                act = R.string.quiz_pick_before_submit;
            } else {
                act = R.string.quiz_submit;
            }
        }
        String submitString = context5.getString(act);
        // HomeTask3 gets the current question, which is null on the result screen, plus the pass
        // flag and this view.
        HomeTask3 submitAction = new HomeTask3(
                question, pass, q, 2
        );
        Context submitContext = q.getContext();
        CapsuleView submit = new TileLabel(
                submitContext,
                submitString,
                -10136157,
                -1,
                false,
                new SequenceLambda(19)
        );
        submit.setAction(submitAction);
        next.element = submit;

        LinearLayout.LayoutParams submitLp = new LinearLayout.LayoutParams(-1, UiScaleKt.scaled(47.0f));
        submitLp.topMargin = UiScaleKt.scaled(8.0f);
        q.questionPanel.addView(submit, submitLp);
        // The main button and the parent button form the last grid row.
        q.addRow((TileLabel) next.element, parentButton);
        // Focus starts on the first grid cell.
        q.focusCell(0, 0);
    }

    /**
     * Returning true without dispatching swallows every touch while disabled.
     */
    @Override
    public final boolean dispatchTouchEvent(MotionEvent e) {
        return !interactive || super.dispatchTouchEvent(e);
    }

    /**
     * While disabled, returns false so the key is left unhandled. While enabled, Back is always
     * consumed so it cannot leave the quiz through this view, and other keys go to the grid.
     */
    @Override
    public final boolean handleKey(KeyEvent event) {
        if (!interactive) {
            return false;
        }
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.handleKey(event);
    }

    /**
     * Builds a vertical rounded panel with 20 scaled units of padding on three sides and 18 at the
     * bottom; the corner radius also scales with UiScaleKt.scale.
     */
    public final LinearLayout createPanel(int color) {
        LinearLayout panel = new LinearLayout(getContext());
        panel.setOrientation(LinearLayout.VERTICAL);

        int left = UiScaleKt.scaled(20.0f);
        int top = UiScaleKt.scaled(20.0f);
        int right = UiScaleKt.scaled(20.0f);
        int bottom = UiScaleKt.scaled(18.0f);
        panel.setPadding(left, top, right, bottom);

        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        drawable.setCornerRadius(26.0f * UiScaleKt.scale);
        panel.setBackgroundDrawable(drawable);
        return panel;
    }

    /**
     * Wraps DeviceUtils.createTextView for the quiz: full width, wraps onto up to three lines, no
     * ellipsis, in textColor.
     */
    public final TruncatingTextView createText(String text, float size, int Weight) {
        Context Frame = getContext();

        TruncatingTextView view = DeviceUtils.createTextView(Frame, text, size, Weight, textColor, false, 0.0f);
        view.setSingleLine(false);
        view.setHorizontallyScrolling(false);
        view.setMaxLines(3);
        view.setEllipsize(null);
        view.setLayoutParams(
                new LinearLayout.LayoutParams(-1, -2)
        );
        return view;
    }

    /**
     * Does nothing if the value is unchanged; otherwise refocuses the current grid position so the
     * focused button's look matches the new state.
     */
    public final void setInteractionEnabled(boolean enabled) {
        if (interactive != enabled) {
            interactive = enabled;
            int x = ((Number) getPosition().getFirst()).intValue();
            int y = ((Number) getPosition().getSecond()).intValue();

            focusCell(x, y);
            CapsuleView focused = getFocused();
            if (focused != null) focused.setFocusedLook(enabled);
        }
    }

    public static final int INITIAL_INDEX = 0;
}

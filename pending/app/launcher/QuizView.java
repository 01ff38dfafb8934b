/*
 * Full-screen five-question quiz built on the focus grid of RowGridLayout. The constructor builds
 * a wide left card and a narrow right card, loads the questions and calls render. render clears
 * both cards and the grid, then rebuilds everything from questionIndex, score and selectedChoices,
 * so changes to them show only after the next render. The left card shows progress plus either the
 * current question's choice chips or, past the last question, the score and verdict. The right
 * card holds a rest message and the parent exit button. setInteractionEnabled toggles whether
 * touch and key input reach the grid.
 */
package app.launcher;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.callbacks.SwitchCallback;
import app.halotv.launcher.lite.R;
import app.orchard.tv.lite.HomeActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

public final class QuizView extends RowGridLayout {
   public int questionIndex;
   public int score;
   public int tally;
   public boolean answered;
   public final SetupStep action;
   public final QuizCallbacks callbacks;
   public final LinearLayout leftColumn;
   public final LinearLayout rightColumn;
   public List<QuizQuestion> questions;
   public boolean interactive;
   /**
    * Insertion-ordered set of picked choice indices; render only checks whether it is empty to
    * label the next button.
    */
   public final LinkedHashSet<Integer> selectedChoices = new LinkedHashSet<>();
   /**
    * Used as the text colour by makeText and as the accent of each choice chip.
    */
   public final int accentColor;

   public QuizView(HomeActivity activity, SetupStep action, QuizCallbacks callbacks) {
      super(activity, new SwitchCallback(23));
      this.action = action;
      this.callbacks = callbacks;
      this.leftColumn = this.makeCard(-461315);
      this.rightColumn = this.makeCard(-659460);
      this.questions = ParentalController.loadQuizQuestions();
      this.interactive = true;
      this.accentColor = -13359281;
      this.setBackgroundColor(-1516041);
      LinearLayout columns = new LinearLayout(activity);
      int width = DisplayUtil.dpToPx(872.0F);
      int height = DisplayUtil.dpToPx(414.0F);
      // Gravity 17 is CENTER; the bottom margin lifts the cards clear of the hint anchored at
      // bottom centre (81) below.
      FrameLayout.LayoutParams columnsParams = new FrameLayout.LayoutParams(width, height, 17);
      columnsParams.bottomMargin = DisplayUtil.dpToPx(22.0F);
      this.addView(columns, columnsParams);
      // With weights 2.05 and 1.0 on zero widths, the left card takes about two thirds of the 872
      // dp row, less the 14 dp gap.
      columns.addView(this.leftColumn, new LinearLayout.LayoutParams(0, -1, 2.05F));
      LinearLayout.LayoutParams rightParams = new LinearLayout.LayoutParams(0, -1, 1.0F);
      rightParams.leftMargin = DisplayUtil.dpToPx(14.0F);
      columns.addView(this.rightColumn, rightParams);
      String hint = activity.getString(R.string.quiz_remote_hint);
      Intrinsics.checkNotNullExpressionValue(hint, "getString(...)");
      TextView hintView = this.makeText(hint, 17.0F, 500);
      FrameLayout.LayoutParams hintParams = new FrameLayout.LayoutParams(-2, -2, 81);
      hintParams.bottomMargin = DisplayUtil.dpToPx(18.0F);
      this.addView(hintView, hintParams);
      render(this);
   }

   public static void render(QuizView quiz) {
      // Rows and card children are cleared first because every call appends fresh rows and views.
      quiz.clearRows();
      LinearLayout left = quiz.leftColumn;
      left.removeAllViews();
      LinearLayout right = quiz.rightColumn;
      right.removeAllViews();
      left.addView(quiz.makeText(quiz.getContext().getString(R.string.quiz_title), 26.0F, 700));
      Context context = quiz.getContext();
      int position = quiz.questionIndex + 1;
      Integer total = 5;
      // The total is fixed at 5 regardless of questions.size(), and position is clamped. After the
      // fifth question (questionIndex 5, position 6) the text still reads 5 of 5.
      String positionText = context.getString(R.string.quiz_position, Integer.valueOf(position > 5 ? 5 : position), total);
      left.addView(quiz.makeText(positionText, 14.0F, 500));
      LinearLayout progress = new LinearLayout(quiz.getContext());
      for (int step = 0; step < 5; step++) {
         View segment = new View(quiz.getContext());
         GradientDrawable drawable = new GradientDrawable();
         // Segments 0 through questionIndex take the first colour; at questionIndex 2 the first
         // three of five are filled.
         drawable.setColor(step <= quiz.questionIndex ? -8886086 : -2700055);
         drawable.setCornerRadius(DisplayUtil.density * 4.0F);
         segment.setBackgroundDrawable(drawable);
         LinearLayout.LayoutParams segmentParams = new LinearLayout.LayoutParams(0, DisplayUtil.dpToPx(6.0F), 1.0F);
         segmentParams.rightMargin = DisplayUtil.dpToPx(4.0F);
         progress.addView(segment, segmentParams);
      }

      LinearLayout.LayoutParams progressParams = new LinearLayout.LayoutParams(-1, -2);
      progressParams.topMargin = DisplayUtil.dpToPx(10.0F);
      progressParams.bottomMargin = DisplayUtil.dpToPx(10.0F);
      left.addView(progress, progressParams);
      left.addView(quiz.makeText(quiz.getContext().getString(R.string.quiz_goal), 15.0F, 500));
      String parentLabel = quiz.getContext().getString(R.string.kids_parent);
      TextChip exitButton = new TextChip(quiz.getContext(), parentLabel, -10136157, -1, false, new SwitchCallback(24));
      exitButton.setAction(quiz.action);
      right.addView(quiz.makeText("\u2726", 50.0F, 700));
      right.addView(quiz.makeText(quiz.getContext().getString(R.string.quiz_rest_title), 23.0F, 700));
      TextView restMessage = quiz.makeText(quiz.getContext().getString(R.string.quiz_rest_message), 16.0F, 500);
      restMessage.setMaxLines(10);
      LinearLayout.LayoutParams restParams = new LinearLayout.LayoutParams(-1, -2);
      restParams.topMargin = DisplayUtil.dpToPx(10.0F);
      right.addView(restMessage, restParams);
      // Zero-height spacer with weight 1 takes the leftover height, pushing the exit button to the
      // bottom of the right card.
      right.addView(new View(quiz.getContext()), new LinearLayout.LayoutParams(1, 0, 1.0F));
      right.addView(exitButton, new LinearLayout.LayoutParams(-1, DisplayUtil.dpToPx(47.0F)));
      // getOrNull yields null once questionIndex reaches the end of questions, which switches the
      // left card to the results view.
      QuizQuestion question = CollectionsKt.getOrNull(quiz.questions, quiz.questionIndex);
      ArrayList chips = new ArrayList<>();
      Ref.ObjectRef next = new Ref.ObjectRef();
      if (question == null) {
         String scoreText = quiz.getContext().getString(R.string.quiz_score, Integer.valueOf(quiz.score), total);
         left.addView(quiz.makeText(scoreText, 31.0F, 700));
         String verdict = quiz.getContext().getString(quiz.score >= 4 ? R.string.quiz_pass : R.string.quiz_retry);
         left.addView(quiz.makeText(verdict, 19.0F, 500));
      } else {
         List choices = question.choices;
         left.addView(quiz.makeText(question.prompt, 25.0F, 700));
         String pickHint = quiz.getContext().getString(question.answers.size() > 1 ? R.string.quiz_pick_multiple : R.string.quiz_pick_one);
         left.addView(quiz.makeText(pickHint, 14.0F, 500));
         int[] colors = new int[]{-17467, -8299, -4657702, -4595715};
         // Choice indices are paired into rows of two, so five choices give rows [0,1], [2,3] and
         // [4]. Each index must be below 4, the length of colors.
         List rows = CollectionsKt.chunked(CollectionsKt.getIndices(choices), 2);
         int rowCount = rows.size();
         int rowIndex = 0;

         while (rowIndex < rowCount) {
            Iterable row = (List)rows.get(rowIndex);
            rowIndex++;
            LinearLayout rowLayout = new LinearLayout(quiz.getContext());
            ArrayList rowChips = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(row, 10));

            for (Number number : (Iterable<Number>)row) {
               int choice = number.intValue();
               // Adding 65 turns index 0 into 'A' and 1 into 'B', followed by three spaces and the
               // choice text.
               String label = (char)(choice + 65) + "   " + choices.get(choice);
               TextChip chip = new TextChip(quiz.getContext(), label, colors[choice], quiz.accentColor, true, new ChipCallback(quiz, choice, 2));
               chip.setContentDescription((CharSequence)choices.get(choice));
               // next is still empty here. Each ChoiceAction gets the Ref and the shared chips
               // list, and next.element is filled once the next button exists further down.
               chip.setAction(new ChoiceAction(question, quiz, choice, chips, next, chip));
               chips.add(chip);
               LinearLayout.LayoutParams chipParams = new LinearLayout.LayoutParams(0, DisplayUtil.dpToPx(49.0F), 1.0F);
               chipParams.topMargin = DisplayUtil.dpToPx(6.0F);
               // Odd indices are the second chip of each pair, so only they get a gap from their
               // left neighbour.
               if (choice % 2 == 1) {
                  chipParams.leftMargin = DisplayUtil.dpToPx(8.0F);
               }

               rowLayout.addView(chip, chipParams);
               rowChips.add(chip);
            }

            left.addView(rowLayout);
            TextChip[] rowArray = (TextChip[])rowChips.toArray(new TextChip[0]);
            // Each chip row becomes one row of the focus grid, matching its on-screen layout.
            quiz.addRow(Arrays.copyOf(rowArray, rowArray.length));
         }
      }

      left.addView(new View(quiz.getContext()), new LinearLayout.LayoutParams(1, 0, 1.0F));
      // Finished with a pass gives continue, and finished otherwise gives again. Before any choice
      // is picked the label asks for a pick; after that it reads submit.
      String nextLabel = quiz.getContext()
              .getString(question == null && quiz.score >= 4 ? R.string.quiz_continue
              : question == null ? R.string.quiz_again
              : quiz.selectedChoices.isEmpty() ? R.string.quiz_pick_before_submit : R.string.quiz_submit);
      QuizAction nextAction = new QuizAction(question, quiz, 6);
      TextChip nextButton = new TextChip(quiz.getContext(), nextLabel, -10136157, -1, false, new SwitchCallback(24));
      nextButton.setAction(nextAction);
      next.element = nextButton;
      LinearLayout.LayoutParams nextParams = new LinearLayout.LayoutParams(-1, DisplayUtil.dpToPx(47.0F));
      nextParams.topMargin = DisplayUtil.dpToPx(8.0F);
      left.addView(nextButton, nextParams);
      // The last grid row pairs the next button with the exit button. select(0, 0) then focuses
      // the first choice chip, or the next button when results are shown.
      quiz.addRow((TextChip)next.element, exitButton);
      quiz.select(0, 0);
   }

   public final LinearLayout makeCard(int color) {
      LinearLayout card = new LinearLayout(this.getContext());
      card.setOrientation(1);
      // Orientation 1 is vertical; padding is 20 dp on three sides and 18 dp at the bottom.
      card.setPadding(DisplayUtil.dpToPx(20.0F), DisplayUtil.dpToPx(20.0F), DisplayUtil.dpToPx(20.0F), DisplayUtil.dpToPx(18.0F));
      GradientDrawable drawable = new GradientDrawable();
      drawable.setColor(color);
      drawable.setCornerRadius(26.0F * DisplayUtil.density);
      card.setBackgroundDrawable(drawable);
      return card;
   }

   public final TextView makeText(String text, float size, int weight) {
      Context context = this.getContext();
      Intrinsics.checkNotNullExpressionValue(context, "getContext(...)");
      TextView view = LauncherUtils.createTextView(context, text, size, weight, this.accentColor, 0.0F, 48);
      view.setSingleLine(false);
      view.setHorizontallyScrolling(false);
      // Text wraps to at most three lines with no ellipsis, unless a caller raises the limit as
      // render does for the rest message.
      view.setMaxLines(3);
      view.setEllipsize(null);
      view.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
      return view;
   }

   @Override
   public final boolean dispatchTouchEvent(MotionEvent e) {
      Intrinsics.checkNotNullParameter(e, "e");
      boolean handled;
      // Returning true while disabled consumes every touch, so no chip receives it.
      if (!this.interactive) {
         handled = true;
      } else {
         handled = super.dispatchTouchEvent(e);
      }

      return handled;
   }

   @Override
   public final boolean handleKey(KeyEvent event) {
      if (!this.interactive) {
         // Returning false while disabled reports the key as unhandled to the caller.
         return false;
      } else {
         // Back is swallowed while the quiz is shown.
         return event.getKeyCode() == 4 ? true : super.handleKey(event);
      }
   }

   public final void setInteractionEnabled(boolean enabled) {
      // Repeated calls with the same value do nothing; otherwise the current grid position is
      // selected again and the focused tile's look is switched to match.
      if (this.interactive != enabled) {
         this.interactive = enabled;
         this.select(((Number)this.getPosition().getFirst()).intValue(), ((Number)this.getPosition().getSecond()).intValue());
         FocusableTileView focused = this.getFocused();
         if (focused != null) {
            focused.setFocusedLook(enabled);
         }
      }

   }
}

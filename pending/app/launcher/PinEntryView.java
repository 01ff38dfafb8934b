/*
 * Modal PIN dialog that takes a four-character PIN either as digits, from the number keys or the
 * on-screen keypad, or as D-pad arrows. Depending on the AuthStep it then checks the PIN, checks
 * it and grants a timed pass, or sets a new one after a confirming entry. Keys reach handleKey,
 * which feeds appendDigit or deleteLast, and appendDigit decides the outcome once four characters
 * are in, calling onUnlock on success. rebuildLayout redraws the title, caption, dots and keypad
 * from firstPin, errorRes and digitsMode, and registers the focus rows with the RowGridLayout base
 * again.
 */
package app.launcher;

import android.content.Context;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.halotv.launcher.lite.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Map;

import kotlin.NoWhenBranchMatchedException;
import kotlin.Pair;
import kotlin.collections.ArraysKt;
import kotlin.collections.MapsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class PinEntryView extends RowGridLayout {
    /**
     * Characters typed so far, from 0 to 4. It is emptied as soon as the fourth one is handled.
     */
    public String entered;
    /**
     * Holds the first entry while setting a PIN. It is null while waiting for that entry and goes
     * back to null on a mismatch, so setting starts over.
     */
    public String firstPin;
    public final OverlayView dotsView;
    public final AuthStep kind;
    /**
     * String resource shown in place of the hint. It is null until a check fails or the two
     * entries differ.
     */
    public Integer errorRes;
    /**
     * TRUE for an arrow PIN and FALSE for digits. It is null while no kind has been picked, which
     * the layout shows as a digits-or-arrows choice.
     */
    public Boolean digitsMode;
    public final LinearLayout pinRow;
    public final Function0 onUnlock;

    // D-pad key codes (up, down, left, right) and the characters they add to an arrow PIN
    public static final Object KEY_CHARS = MapsKt.mapOf(new Pair(19, 'U'), new Pair(20, 'D'), new Pair(21, 'L'), new Pair(22, 'R'));

    public PinEntryView(Context context, Function0 onClose, AuthStep kind, Function0 onUnlock) {
        super(context, onClose);
        this.kind = kind;
        this.onUnlock = onUnlock;
        this.entered = "";
        // Setting a PIN starts from no kind and asks the user, while the other steps reuse the
        // stored kind in AppSettings.pinArrows.
        this.digitsMode = kind == AuthStep.Create ? null : AppSettings.pinArrows;
        LinearLayout layout;
        (layout = new LinearLayout(context)).setOrientation(1);
        layout.setGravity(1);
        layout.setPadding(DisplayUtil.toPixels(36.0F),
                DisplayUtil.toPixels(28.0F),
                DisplayUtil.toPixels(36.0F),
                DisplayUtil.toPixels(28.0F));
        this.pinRow = layout;
        this.dotsView = new OverlayView(this, context);
        View dim = new View(context);
        dim.setBackgroundColor(1929379840);
        addView(dim, new FrameLayout.LayoutParams(-1, -1));
        FrameLayout card = new FrameLayout(context);
        card.setBackgroundDrawable(Backgrounds.card(22.0F * DisplayUtil.scale));
        card.addView(this.pinRow);
        // The card wraps its content and is centred over the full-screen dim layer added above.
        addView(card, new FrameLayout.LayoutParams(-2, -2, 17));
        // pinRow and dotsView must exist before this call, since rebuildLayout clears and refills
        // pinRow.
        this.rebuildLayout();
    }

    @Override
    public final boolean handleKey(KeyEvent event) {
        int keyCode = event.getKeyCode();
        if (Intrinsics.areEqual(this.digitsMode, Boolean.TRUE) && keyCode != 4) {
            // Arrow PIN: every key except BACK is consumed here
            Character character = (Character) ((Map) KEY_CHARS).get(keyCode);
            // Only the first down event counts, so key-up and auto-repeat never add a second
            // character. Unmapped keys are still consumed.
            if (event.getAction() == 0 && event.getRepeatCount() == 0 && character != null) {
                appendDigit(character);
            }
            return true;
        } else {
            if (Intrinsics.areEqual(this.digitsMode, Boolean.FALSE)) {
                // KEYCODE_0..KEYCODE_9 become the characters '0'..'9'
                if (7 <= keyCode && keyCode < 17) {
                    if (event.getAction() == 0 && event.getRepeatCount() == 0) {
                        // Example: KEYCODE_5 is 12, and 12 + 41 = 53, which is '5'; KEYCODE_0 is
                        // 7, giving 48, '0'.
                        appendDigit((char) (keyCode + 41));
                    }
                    return true;
                }
                // 67 is KEYCODE_DEL, the hardware backspace.
                if (keyCode == 67) {
                    if (event.getAction() == 0 && event.getRepeatCount() == 0) {
                        deleteLast();
                    }
                    return true;
                }
            }
            // BACK in any mode, every key while no kind is chosen, and other non-digit keys in
            // digit mode go to the base grid handling.
            return super.handleKey(event);
        }
    }

    public final void appendDigit(char digit) {
        // Input beyond four characters is ignored, though the fourth character empties entered
        // straight away.
        if (this.entered.length() < 4) {
            this.entered = this.entered + digit;
            this.dotsView.invalidate();
            if (this.entered.length() == 4) {
                String pin = this.entered;
                this.entered = "";
                // Dispatches on the AuthStep ordinal. Ordinal 0 checks the PIN and grants a pass,
                // 1 only checks it, and 2 needs two equal entries before saving.
                int ordinal = this.kind.ordinal();
                if (ordinal != 0) {
                    if (ordinal != 1) {
                        if (ordinal != 2) {
                            throw new NoWhenBranchMatchedException();
                        } else {
                            String first = this.firstPin;
                            if (first == null) {
                                this.firstPin = pin;
                                this.errorRes = null;
                            } else if (first.equals(pin)) {
                                // Stores the new PIN together with whether it is an arrow PIN.
                                AppSettings.setPin(pin, Intrinsics.areEqual(this.digitsMode, Boolean.TRUE));
                                this.onUnlock.invoke();
                                return;
                            } else {
                                if (!first.equals(pin)) {
                                    this.firstPin = null;
                                    this.errorRes = R.string.pin_mismatch;
                                }

                            }
                        }
                    } else {
                        if (AppSettings.checkPin(pin, false)) {
                            this.onUnlock.invoke();
                            return;
                        }

                        // On a failed check the caption shows the resource returned by
                        // pinCooldownMessage.
                        this.errorRes = AppSettings.pinCooldownMessage();
                    }
                } else {
                    if (AppSettings.checkPin(pin, false)) {
                        // 600 000 ms is ten minutes on the monotonic clock, and pinLockUntil keeps
                        // that deadline.
                        long lockUntil = SystemClock.elapsedRealtime() + 600000L;
                        AppSettings.pinLockUntil = lockUntil;
                        this.onUnlock.invoke();
                        return;
                    }

                    this.errorRes = AppSettings.pinCooldownMessage();
                }

                // Reached only after a failed check, a mismatch or the first entry of a new PIN,
                // because successes return without redrawing. The focus position is read before
                // the rebuild and restored only in digit mode, since arrow mode has no keypad.
                Pair position = this.getPosition();
                int row = ((Number) position.getFirst()).intValue();
                int column = ((Number) position.getSecond()).intValue();
                this.rebuildLayout();
                if (Intrinsics.areEqual(this.digitsMode, Boolean.FALSE)) {
                    this.select(row, column);
                }

            }
        }
    }

    /**
     * Drops the last character. On an empty string the length clamps to 0, so repeated backspace
     * leaves it empty.
     */
    public final void deleteLast() {
        String current = this.entered;
        int end = current.length() - 1;
        this.entered = StringsKt.take(current, end < 0 ? 0 : end);
        this.dotsView.invalidate();
    }

    /**
     * Clears pinRow and the grid, then adds the title and caption, followed by one of three: the
     * kind chooser when digitsMode is null, the dots alone for arrows, or the dots plus a four-row
     * keypad for digits.
     */
    public final void rebuildLayout() {
        LinearLayout pinRow = this.pinRow;
        pinRow.removeAllViews();
        reset();
        int titleRes;
        if (this.kind != AuthStep.Create) {
            titleRes = R.string.pin_enter;
        } else if (this.firstPin == null) {
            titleRes = R.string.pin_create;
        } else {
            titleRes = R.string.pin_confirm;
        }

        Boolean mode = this.digitsMode;
        int hintRes;
        if (mode == null) {
            hintRes = R.string.pin_kind_hint;
        } else if (mode.equals(Boolean.TRUE)) {
            hintRes = this.kind == AuthStep.Create ? R.string.pin_arrows_create_hint : R.string.pin_arrows_hint;
        } else {
            hintRes = this.kind == AuthStep.Create ? R.string.pin_create_hint : R.string.pin_enter_hint;
        }

        Context context = this.getContext();
        String title = this.getContext().getString(titleRes);
        pinRow.addView(LauncherUtils.createTextView(context, title, 19.0F,
                600, 0, 0.0F,
                40), new LinearLayout.LayoutParams(-2, -2));
        Integer error = this.errorRes;
        Context captionContext = this.getContext();
        // A pending error takes the hint's place and gets its own text colour.
        String caption = this.getContext().getString(error != null ? error.intValue() : hintRes);
        TextView captionView = LauncherUtils.createCaptionView(captionContext, caption);
        captionView.setTextColor(error != null ? -47814 : -1712591883);
        captionView.setGravity(1);
        LinearLayout.LayoutParams captionParams = new LinearLayout.LayoutParams(DisplayUtil.toPixels(340.0F), -2);
        captionParams.topMargin = DisplayUtil.toPixels(6.0F);
        pinRow.addView(captionView, captionParams);
        if (this.digitsMode == null) {
            // No PIN kind chosen yet: offer digits or arrows
            Context digitsContext = this.getContext();
            String digitsLabel = this.getContext().getString(R.string.pin_kind_digits);
            FocusableTileView digitsButton = new TextIconView(4, digitsContext, digitsLabel);
            digitsButton.setAction(new BooleanSetter(this, 0));
            Context arrowsContext = this.getContext();
            String arrowsLabel = this.getContext().getString(R.string.pin_kind_arrows);
            FocusableTileView arrowsButton = new TextIconView(4, arrowsContext, arrowsLabel);
            arrowsButton.setAction(new BooleanSetter(this, 1));
            LinearLayout choices = new LinearLayout(this.getContext());
            choices.setOrientation(0);
            choices.addView(digitsButton);
            LinearLayout.LayoutParams arrowsParams = new LinearLayout.LayoutParams(-2, -2);
            arrowsParams.leftMargin = DisplayUtil.toPixels(12.0F);
            choices.addView(arrowsButton, arrowsParams);
            LinearLayout.LayoutParams choicesParams = new LinearLayout.LayoutParams(-2, -2);
            choicesParams.topMargin = DisplayUtil.toPixels(22.0F);
            pinRow.addView(choices, choicesParams);
            addRow(digitsButton, arrowsButton);
            RowGridLayout.selectDefault(this, 0, 3);
            return;
        }

        LinearLayout.LayoutParams dotsParams = new LinearLayout.LayoutParams(DisplayUtil.toPixels(104.0F), DisplayUtil.toPixels(14.0F));
        dotsParams.topMargin = DisplayUtil.toPixels(18.0F);
        View dots = this.dotsView;
        pinRow.addView(dots, dotsParams);
        dots.invalidate();
        // Arrow PINs are typed with the D-pad, so no keypad is built.
        if (Intrinsics.areEqual(this.digitsMode, Boolean.TRUE)) {
            return;
        }

        // On-screen keypad; ' ' is an empty cell and '<' is backspace
        LinearLayout keypad = new LinearLayout(this.getContext());
        keypad.setOrientation(1);
        // In the last row a blank cell keeps 0 in the middle column and '<' is backspace.
        Iterator rows = ArraysKt.asList(new String[]{"123", "456", "789", " 0<"}).iterator();
        int rowIndex = 0;
        while (rows.hasNext()) {
            int nextRowIndex = rowIndex + 1;
            String keys = (String) rows.next();
            LinearLayout rowLayout = new LinearLayout(this.getContext());
            rowLayout.setOrientation(0);
            ArrayList tiles = new ArrayList<>();
            int length = keys.length();
            for (int i = 0; i < length; i++) {
                char key = keys.charAt(i);
                LinearLayout.LayoutParams keyParams = new LinearLayout.LayoutParams(DisplayUtil.toPixels(64.0F), DisplayUtil.toPixels(48.0F));
                if (i > 0) {
                    keyParams.leftMargin = DisplayUtil.toPixels(12.0F);
                }
                // A blank cell adds only a spacer view and no tile, so the bottom focus row holds
                // two tiles.
                if (key != ' ') {
                    if (key != '<') {
                        FocusableTileView tile = new TextIconView(12, this.getContext(), String.valueOf(key));
                        tile.setAction(new KeyPressAction(this, key));
                        rowLayout.addView(tile, keyParams);
                        tiles.add(tile);
                    } else {
                        FocusableTileView tile = new TextIconView(8, this.getContext(), null);
                        tile.setAction(new HomeAction(this));
                        rowLayout.addView(tile, keyParams);
                        tiles.add(tile);
                    }
                } else {
                    rowLayout.addView(new View(this.getContext()), keyParams);
                }
            }
            LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(-2, -2);
            if (rowIndex > 0) {
                rowParams.topMargin = DisplayUtil.toPixels(12.0F);
            }
            keypad.addView(rowLayout, rowParams);
            // Each keypad row becomes one focus row, with three tiles in the first three rows and
            // two in the last.
            FocusableTileView[] rowTiles = (FocusableTileView[]) tiles.toArray(new FocusableTileView[0]);
            addRow(Arrays.copyOf(rowTiles, rowTiles.length));
            rowIndex = nextRowIndex;
        }

        LinearLayout.LayoutParams keypadParams = new LinearLayout.LayoutParams(-2, -2);
        keypadParams.topMargin = DisplayUtil.toPixels(22.0F);
        pinRow.addView(keypad, keypadParams);
        RowGridLayout.selectDefault(this, 0, 3);
    }

}

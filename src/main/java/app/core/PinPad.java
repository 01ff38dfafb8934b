/*
 * A four-character PIN entry panel drawn over a dimmed backdrop, using the focus grid for keypad
 * navigation. arrowMode decides how it works. When null (only while creating), it offers a choice
 * of PIN kind. When true, D-pad presses are the characters. When false, an on-screen digit keypad
 * and the number keys are used. appendDigit collects characters. At four, it either hands the PIN
 * to a PinManager handler (save when creating, check otherwise) or, while creating, asks for the
 * same PIN a second time. rebuild redraws the whole panel from the current state after each
 * change.
 */
package app.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.halotv.launcher.lite.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Map;

import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.jvm.functions.Function0;
import kotlin.text.StringsKt;

public final class PinPad extends FocusGrid {
    // D-pad key codes mapped to the characters of an arrow PIN
    public static final Object KEYS = MapsKt.mapOf(new Pair(19, 'U'), new Pair(20, 'D'), new Pair(21, 'L'), new Pair(22, 'R'));
    /**
     * Result callback passed in by the caller. It is stored here; the submit paths hand their own
     * callback to the background tasks.
     */
    public final Function0 onResult;
    public final AuthMode mode;
    public final LinearLayout column2;
    public final DecorativeView dots;
    /**
     * Token for the PIN submission in flight, passed to the completion callback. While it is set,
     * backspace does nothing.
     */
    public Object pending;
    public String entered;
    /**
     * The PIN typed on the first pass while creating. The second pass must match it exactly before
     * anything is saved.
     */
    public String firstEntry;
    /**
     * String resource shown instead of the hint, in red, such as the mismatch message.
     */
    public Integer messageRes;
    public Boolean arrowMode;

    public PinPad(Context context, Function0 close, AuthMode authMode, boolean plain, Function0 result) {
        super(context, close);
        this.mode = authMode;
        this.onResult = result;
        this.entered = "";
        // Non-create modes use the stored PIN kind directly. Create mode starts with null, so
        // rebuild shows the kind choice first.
        this.arrowMode = authMode != AuthMode.Create ? Boolean.valueOf(Settings2.pinArrows) : null;
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER_HORIZONTAL);
        layout.setPadding(UiScaleKt.scaled(36.0f), UiScaleKt.scaled(28.0f), UiScaleKt.scaled(36.0f), UiScaleKt.scaled(28.0f));
        this.column2 = layout;
        this.dots = new DecorativeView(this, context);
        View dim = new View(context);
        dim.setBackgroundColor(0x73000000);
        addView(dim, new FrameLayout.LayoutParams(-1, -1));
        // The plain variant uses a FrameLayout with a rounded background drawable; otherwise a
        // RoundedBitmapFrame shapes the card.
        ViewGroup card = plain ? new FrameLayout(context) : new RoundedBitmapFrame(context, 22.0f);
        if (plain) {
            card.setBackgroundDrawable(DialogStyles.roundedDrawable(22.0f * UiScaleKt.scale, null));
        }
        card.addView(column2);
        addView(card, new FrameLayout.LayoutParams(-2, -2, Gravity.CENTER));
        rebuild();
    }

    @Override
    public final boolean handleKey(KeyEvent event) {
        int key = event.getKeyCode();
        // In arrow mode every key but Back is used here, so the focus grid never navigates. Only
        // the four D-pad directions add characters, and only on their first press.
        if (!Boolean.TRUE.equals(this.arrowMode) || key == KeyEvent.KEYCODE_BACK) {
            if (Boolean.FALSE.equals(this.arrowMode)) {
                // Number keys count only on the first key-down, so holding a key enters one digit.
                // For example, KEYCODE_5 is 12, and 12 + 41 = 53, which is '5'.
                if (KeyEvent.KEYCODE_0 <= key && key < KeyEvent.KEYCODE_9 + 1) {
                    if (event.getAction() == 0 && event.getRepeatCount() == 0) {
                        // KEYCODE_0..KEYCODE_9 to '0'..'9'
                        appendDigit((char) (key + 41));
                    }
                    return true;
                }
                // Key code 67 is the delete key and acts as backspace with the same first-press
                // rule.
                if (key == 67) {
                    if (event.getAction() == 0 && event.getRepeatCount() == 0) {
                        backspace();
                    }
                    return true;
                }
            }
            return super.handleKey(event);
        }
        Character ch = (Character) ((Map) KEYS).get(key);
        if (event.getAction() == 0 && event.getRepeatCount() == 0 && ch != null) {
            appendDigit(ch);
        }
        return true;
    }

    /**
     * Throws away all views and grid rows and builds them again, so any state change such as kind,
     * first entry or message is shown by calling this.
     */
    public final void rebuild() {
        this.column2.removeAllViews();
        reset();
        // Create mode shows the create title until firstEntry is set, then the confirm title.
        int title = this.mode != AuthMode.Create ? R.string.pin_enter : this.firstEntry == null ? R.string.pin_create : R.string.pin_confirm;
        Boolean p = this.arrowMode;
        int hint = p == null ? R.string.pin_kind_hint : p.equals(true) ? this.mode == AuthMode.Create ? R.string.pin_arrows_create_hint : R.string.pin_arrows_hint : this.mode == AuthMode.Create ? R.string.pin_create_hint : R.string.pin_enter_hint;
        Context context = getContext();
        String string = getContext().getString(title);
        TextView titleView = DeviceUtils.createTextView(context, string, 19.0f, 600, -1, true, 0.0f);
        this.column2.addView(titleView, new LinearLayout.LayoutParams(-2, -2));
        Integer m = this.messageRes;
        Context context2 = getContext();
        String string2 = getContext().getString(m != null ? m : hint);
        TextView subtitle = DeviceUtils.createSubtitleView(context2, string2);
        subtitle.setTextColor(m != null ? 0xFFFF453A : 0x99EBEBF5);
        subtitle.setGravity(Gravity.CENTER_HORIZONTAL);
        int marginTopPx = UiScaleKt.scaled(6.0f);
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(UiScaleKt.scaled(340.0f), -2);
        textParams.setMargins(0, marginTopPx, 0, 0);
        this.column2.addView(subtitle, textParams);
        // Kind choice: a row of two buttons that becomes grid row 0, then focus goes to its first
        // button and the method returns.
        if (this.arrowMode == null) {
            Context context3 = getContext();
            String string3 = getContext().getString(R.string.pin_kind_digits);
            CapsuleView digits = new IconLabelButton(4, context3, string3);
            digits.setAction(new FlagSetterTask(this, 0));
            Context context4 = getContext();
            String string4 = getContext().getString(R.string.pin_kind_arrows);
            CapsuleView arrows = new IconLabelButton(4, context4, string4);
            arrows.setAction(new FlagSetterTask(this, 1));
            Context context5 = getContext();
            LinearLayout row = new LinearLayout(context5);
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.addView(digits);
            LinearLayout.LayoutParams arrowsLp = new LinearLayout.LayoutParams(-2, -2);
            arrowsLp.setMargins(UiScaleKt.scaled(12.0f), 0, 0, 0);
            row.addView(arrows, arrowsLp);
            LinearLayout.LayoutParams rowLp = new LinearLayout.LayoutParams(-2, -2);
            rowLp.setMargins(0, UiScaleKt.scaled(22.0f), 0, 0);
            this.column2.addView(row, rowLp);
            addRow(digits, arrows);
            FocusGrid.focusRow$default(this, 0, 3);
            return;
        }
        int dotsMarginTopPx = UiScaleKt.scaled(18.0f);
        int cellWidthPx = UiScaleKt.scaled(64.0f);
        int cellHeightPx = UiScaleKt.scaled(48.0f);
        int dotSizePx = UiScaleKt.scaled(14.0f);
        int cellGapPx = UiScaleKt.scaled(12.0f);
        LinearLayout.LayoutParams dotsLp = new LinearLayout.LayoutParams(UiScaleKt.scaled(104.0f), dotSizePx);
        dotsLp.setMargins(0, dotsMarginTopPx, 0, 0);
        View dots2 = this.dots;
        this.column2.addView(dots2, dotsLp);
        dots2.invalidate();
        // Arrow mode shows only the dots and builds no keypad, which fits handleKey never
        // navigating in that mode.
        if (Boolean.TRUE.equals(this.arrowMode)) {
            return;
        }
        Context context6 = getContext();
        LinearLayout grid = new LinearLayout(context6);
        grid.setOrientation(LinearLayout.VERTICAL);
        // Keypad rows as strings. A space is an empty spacer cell and '<' is backspace.
        Iterator it = CollectionsKt.listOf(new String[]{"123", "456", "789", " 0<"}).iterator();
        int rowIndex = 0;
        while (it.hasNext()) {
            String str = (String) it.next();
            Object obj = new ArrayList();
            LinearLayout row2 = new LinearLayout(getContext());
            row2.setOrientation(LinearLayout.HORIZONTAL);
            int index = 0;
            int length = str.length();
            while (index < length) {
                char c = str.charAt(index);
                LinearLayout.LayoutParams cellLp = new LinearLayout.LayoutParams(cellWidthPx, cellHeightPx);
                if (index > 0) {
                    cellLp.setMargins(cellGapPx, 0, 0, 0);
                }
                // Spacers are laid out but not added to the focus row. So the bottom row has two
                // grid columns, with '0' at column 0 even though it appears in the middle.
                if (c == ' ') {
                    row2.addView(new View(getContext()), cellLp);
                } else if (c == '<') {
                    Context context7 = getContext();
                    IconLabelButton backspaceButton = new IconLabelButton(8, context7, null);
                    backspaceButton.setAction(new CallbackAdapter(this));
                    row2.addView(backspaceButton, cellLp);
                    ((ArrayList) obj).add(backspaceButton);
                } else {
                    Context context8 = getContext();
                    IconLabelButton digitButton = new IconLabelButton(12, context8, String.valueOf(c));
                    digitButton.setAction(new CharInputTask(this, c));
                    row2.addView(digitButton, cellLp);
                    ((ArrayList) obj).add(digitButton);
                }
                index++;
            }
            LinearLayout.LayoutParams rowLp = new LinearLayout.LayoutParams(-2, -2);
            if (rowIndex > 0) {
                rowLp.setMargins(0, UiScaleKt.scaled(12.0f), 0, 0);
            }
            grid.addView(row2, rowLp);
            CapsuleView[] buttons = (CapsuleView[]) ((ArrayList) obj).toArray(new CapsuleView[0]);
            addRow(Arrays.copyOf(buttons, buttons.length));
            rowIndex++;
        }
        LinearLayout.LayoutParams gridLp = new LinearLayout.LayoutParams(-2, -2);
        gridLp.setMargins(0, UiScaleKt.scaled(22.0f), 0, 0);
        this.column2.addView(grid, gridLp);
        FocusGrid.focusRow$default(this, 0, 3);
    }

    /**
     * Removes the last character. On an empty entry, take(0) keeps it empty.
     */
    public final void backspace() {
        if (this.pending != null) {
            return;
        }
        String current = this.entered;
        int keep = current.length() - 1;
        this.entered = StringsKt.take(current, keep < 0 ? 0 : keep);
        this.dots.invalidate();
    }

    /**
     * Focus is restored only in digit mode, because the other layouts have different rows.
     * focusCell clamps the old position if it no longer fits.
     */
    public final void rebuildKeepingFocus() {
        Pair position = getPosition();
        int row = ((Number) position.getFirst()).intValue();
        int column = ((Number) position.getSecond()).intValue();
        rebuild();
        if (Boolean.FALSE.equals(this.arrowMode)) {
            focusCell(row, column);
        }
    }

    public final void appendDigit(char c) {
        // Input stops at four characters; extra presses are ignored.
        if (this.entered.length() >= 4) {
            return;
        }
        this.entered = this.entered + c;
        this.dots.invalidate();
        if (this.entered.length() != 4) {
            return;
        }
        String pin = this.entered;
        // Submits when checking, or when the second create-mode pass matches the first.
        if (this.mode != AuthMode.Create || pin.equals(this.firstEntry)) {
            Object obj = new Object();
            this.pending = obj;
            SwitchFunction callback = new SwitchFunction(this, obj, 5);
            // The save task gets the arrow flag so the kind is stored with the PIN. Both tasks are
            // posted to the same PinManager handler.
            if (this.mode == AuthMode.Create) {
                boolean arrows = Boolean.TRUE.equals(this.arrowMode);
                SharedPreferences prefs = Settings2.prefs;
                C.KindCallback onSaved = new C.KindCallback(7, callback);
                ((Handler) PinManager.secondaryHasher.getValue()).post(new PinSaveTask(prefs, pin, arrows, onSaved));
                return;
            }
            SharedPreferences prefs = Settings2.prefs;
            ((Handler) PinManager.secondaryHasher.getValue()).post(new HomeTask(prefs, pin, callback, 3));
            return;
        }
        // First entry of a new PIN, or a confirmation that did not match
        if (this.firstEntry == null) {
            this.firstEntry = pin;
            this.messageRes = null;
        } else {
            // A mismatched confirmation drops the first entry as well, so creation starts over
            // from the first pass with the mismatch message shown.
            this.firstEntry = null;
            this.messageRes = Integer.valueOf(R.string.pin_mismatch);
        }
        this.entered = "";
        rebuildKeepingFocus();
    }

    @Override
    public final void onDetachedFromWindow() {
        // Clears the submission token and typed characters, so a pad attached again starts empty
        // and backspace works again.
        this.pending = null;
        this.entered = "";
        super.onDetachedFromWindow();
    }
}

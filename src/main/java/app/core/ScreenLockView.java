/*
 * A full-screen FocusGrid that hosts one ImageHost page filling the view, built with the given
 * request and close action. Back and Escape are consumed, and the page's back() runs when such a
 * press is released without being cancelled. All other keys return false.
 */
package app.core;

import android.content.Context;
import android.view.KeyEvent;
import android.widget.FrameLayout;

import kotlin.jvm.internal.Intrinsics;

public final class ScreenLockView extends FocusGrid {
    public final ImageHost overlay;

    public ScreenLockView(Context context, CallbackAdapter request, HomeFunctionRef closeAction) {
        super(context, request);
        Intrinsics.checkNotNullParameter(context, "context");
        ImageHost supportPage = new ImageHost(context, new SupportCodes(), new GlyphSource(context, 2), new SettingsUpdater(28), closeAction, request);
        this.overlay = supportPage;
        addView(supportPage, new FrameLayout.LayoutParams(-1, -1));
    }

    @Override
    public final boolean handleKey(KeyEvent keyEvent) {
        // Key code 4 is Back and key code 111 is Escape.
        if (keyEvent.getKeyCode() != 4 && keyEvent.getKeyCode() != 111) {
            return false;
        }
        // Action 1 is the key-up event, so back() fires once per press. The key-down event is
        // still swallowed by the return below.
        if (keyEvent.getAction() == 1 && !keyEvent.isCanceled()) {
            this.overlay.back();
        }
        return true;
    }
}

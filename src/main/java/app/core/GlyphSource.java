/*
 * Depending on kind, opens system settings, loads the flip-clock digit sprite from the app assets,
 * or builds the phone link URL. Each call does its work again, and nothing is cached between
 * calls. Any exception escapes invoke unchanged through sneakyThrow, including the checked
 * IOException from opening the asset, because Function0.invoke declares none.
 */
package app.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.Toast;

import app.halotv.launcher.lite.R;

import kotlin.Unit;
import kotlin.io.CloseableKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

import java.io.InputStream;

/**
 * invoke returns Unit for kind 0, a Bitmap for kind 1, and the phone page link otherwise.
 */
public final class GlyphSource implements Function0 {
    public final Context context;

    public final int kind;

    public GlyphSource(Context context, int kind) {
        this.kind = kind;
        this.context = context;

    }

    @Override
    public final Object invoke() {
        try {
            switch (this.kind) {
                case 0: {
                    Context context = this.context;
                    // openSettings returns false when no settings screen could be started, and a
                    // long toast (duration 1) reports this.
                    if (!AppUtilsKt.openSettings(context)) {
                        Toast.makeText(context, R.string.lite_system_settings_unavailable, 1).show();
                    }
                    return Unit.INSTANCE;
                }
                case 1: {
                    InputStream stream = this.context.getAssets().open("flip-clock-digits.png");
                    Bitmap bitmap;
                    try {
                        bitmap = BitmapFactory.decodeStream(stream);
                        // BitmapFactory returns null for data it cannot decode, and this turns
                        // that into an IllegalStateException so callers never receive a null
                        // bitmap.
                        if (bitmap == null) {
                            throw new IllegalStateException("Required value was null.");
                        }
                    } catch (Throwable e) {
                        // closeFinally closes the stream and attaches any close failure to e as a
                        // suppressed exception before e is rethrown.
                        CloseableKt.closeFinally(stream, e);
                        throw e;
                    }
                    // On the success path there is no pending exception, so a failure while
                    // closing propagates by itself.
                    CloseableKt.closeFinally(stream, null);
                    return bitmap;
                }
                default: {
                    Context applicationContext = this.context.getApplicationContext();
                    Intrinsics.checkNotNullExpressionValue(applicationContext, "getApplicationContext(...)");
                    // The phone page link (LAN web page URL) gets the application context, not
                    // the context held here.
                    return LiteWebRouter.Companion.phoneLinkUrl(applicationContext);
                }
            }
        } catch (Throwable e) {
            // A checked exception such as a missing asset reaches the caller as-is, without being
            // wrapped.
            throw sneakyThrow(e);
        }
    }

    // Rethrows checked exceptions without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}

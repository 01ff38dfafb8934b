/*
 * Function0 whose kind picks one of three jobs. Kind 0 opens system settings and shows a long
 * toast when PackageChecker reports failure. Kind 1 decodes the flip-clock digit image from
 * assets. Any other kind fetches the avatar store for the application context. The result is Unit,
 * a Bitmap, or whatever AvatarStore.get returns, so callers must know which kind they built.
 */
package app.launcher;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.Toast;

import app.halotv.launcher.lite.R;

import java.io.IOException;
import java.io.InputStream;

import kotlin.Unit;
import kotlin.io.CloseableKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public final class ResourceLoader implements Function0 {

    public final int kind;
    public final Context context;

    public ResourceLoader(Context context, int kind) {
        this.kind = kind;
        this.context = context;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0:
                Context context = this.context;
                if (!PackageChecker.openSystemSettings(context)) {
                    Toast.makeText(context, R.string.lite_system_settings_unavailable, 1).show();
                }
                return Unit.INSTANCE;
            case 1:
                InputStream inputStream;
                try {
                    // A failure to open the asset is rethrown as is, without wrapping.
                    inputStream = this.context.getAssets().open("flip-clock-digits.png");
                } catch (IOException e) {
                    throw sneakyThrow(e);
                }
                InputStream input = inputStream;
                Bitmap bitmap;
                try {
                    Bitmap decodeStream = BitmapFactory.decodeStream(input);
                    // A stream that BitmapFactory cannot decode yields null. That null becomes an
                    // IllegalStateException, so kind 1 never returns a null bitmap.
                    if (decodeStream == null) {
                        throw new IllegalStateException("Required value was null.".toString());
                    }
                    bitmap = decodeStream;
                } catch (Throwable th) {
                    // closeFinally closes the stream on both paths. On the error path, a failure
                    // while closing is attached to the original throwable instead of replacing it.
                    CloseableKt.closeFinally(input, th);
                    throw th;
                }
                CloseableKt.closeFinally(input, null);
                return bitmap;
            default:
                Context context2 = this.context;
                Context applicationContext = context2.getApplicationContext();
                Intrinsics.checkNotNullExpressionValue(applicationContext, "getApplicationContext(...)");
                return AvatarStore.get(applicationContext);
        }
    }

    // Rethrows a checked exception unchanged, as invoke() declares none
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}

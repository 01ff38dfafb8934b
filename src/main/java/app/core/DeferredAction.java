/*
 * Runs one deferred action chosen by kind, reading its inputs from the untyped slots first and
 * second. The types those slots must hold differ per kind, so a mismatched pairing fails with
 * ClassCastException only when invoke runs. Most branches return Unit.INSTANCE, but kind 4 returns
 * a Boolean and the default branch returns a decoded Bitmap or null. Every Throwable raised
 * inside, checked ones included, leaves through sneakyThrow unchanged, so invoke declares no
 * exceptions.
 */
package app.core;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;

import app.halotv.launcher.lite.R;

import java.io.InputStream;
import java.util.Collection;
import java.util.List;
import kotlin.Unit;
import kotlin.io.CloseableKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.FunctionReferenceImpl;
import kotlin.jvm.internal.Intrinsics;

public final class DeferredAction implements Function0 {
    public final int kind;
    public final Object first;
    public final Object second;

    public DeferredAction(Object first, Object second, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public final Object invoke() {
        try {
            // Kinds 0 to 8 have their own branches; any other value, such as 9, falls to the
            // asset-decoding default.
            switch (this.kind) {
                case 0: {
                    // Kind 0 wraps the context in a new GlyphSource with second argument 0 and
                    // passes that to the listener stored by the second constructor.
                    FunctionReferenceImpl listener = (FunctionReferenceImpl) this.first;
                    Context context = (Context) this.second;
                    ((Function1) listener).invoke(new GlyphSource(context, 0));
                    return Unit.INSTANCE;
                }
                case 1: {
                    ControlCenterPanel panel = (ControlCenterPanel) this.first;
                    Intent intent = (Intent) this.second;
                    panel.launchIntent.invoke(intent);
                    return Unit.INSTANCE;
                }
                case 2: {
                    ((HomeActionHandler) this.first).invoke((AppTile) this.second);
                    return Unit.INSTANCE;
                }
                case 3: {
                    Collection items = (List) this.first;
                    KidsSettingsPanel panel = (KidsSettingsPanel) this.second;
                    // With an empty list nothing runs; for a list of any other size panel.settings
                    // is invoked once.
                    if (!items.isEmpty()) {
                        panel.settings.invoke();
                    }
                    return Unit.INSTANCE;
                }
                case 4: {
                    SavedItemsView state = (SavedItemsView) this.first;
                    IconItem item = (IconItem) this.second;
                    // Returns a boxed Boolean telling whether the item's id is among selectedIds,
                    // not Unit.
                    return state.selectedIds.contains(item.id);
                }
                case 5: {
                    View view = (LabelButton) this.first;
                    HomeMenuPanel menu = (HomeMenuPanel) this.second;
                    Context context = view.getContext();
                    Intrinsics.checkNotNullExpressionValue(context, "getContext(...)");
                    // Mode 0 is Context.MODE_PRIVATE. apply updates the in-memory preferences at
                    // once and writes to disk later, so a read of these preferences after apply
                    // returns already gets 0.
                    context.getSharedPreferences("local_saver_selection", 0).edit().putInt("video_seconds", 0)
                            .apply();
                    menu.reloadAndReselect();
                    return Unit.INSTANCE;
                }
                case 6: {
                    View view = (ListItem) this.first;
                    HomeMenuPanel menu = (HomeMenuPanel) this.second;
                    Context context = view.getContext();
                    Intrinsics.checkNotNullExpressionValue(context, "getContext(...)");
                    String greeting = Settings2.customGreeting;
                    Function1 action = new HomeSettingsHandler(menu, 25);
                    Intrinsics.checkNotNullParameter(greeting, "greeting");
                    // The current Settings2.customGreeting and the HomeSettingsHandler built with
                    // 25 are handed to the dialog; this branch stores nothing itself.
                    DeviceUtils.showTextInputDialog(R.string.profile_greeting, R.string.profile_greeting_hint, 120,
                            context, greeting, action, false);
                    return Unit.INSTANCE;
                }
                case 7: {
                    SetupItem choice = (SetupItem) this.first;
                    HomeMenuPanel panel = (HomeMenuPanel) this.second;
                    Context appContext = WallpaperStore.appContext;
                    // selectItem runs before onLeftAction, so the callback runs with the new id
                    // already selected.
                    WallpaperStore.selectItem(choice.id);
                    panel.onLeftAction.invoke();
                    return Unit.INSTANCE;
                }
                case 8: {
                    VisualTheme style = (VisualTheme) this.first;
                    HomeMenuPanel panel = (HomeMenuPanel) this.second;
                    Settings2 settings = Settings2.INSTANCE;
                    // contrastMode changes before the prefs check, so with prefs uninitialized the
                    // field holds the new style, the exception is thrown, and nothing is saved or
                    // invoked.
                    Settings2.contrastMode = style;
                    SharedPreferences prefs = Settings2.prefs;
                    if (prefs == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("prefs");
                        throw null;
                    }
                    SharedPreferences.Editor editor = prefs.edit();
                    Intrinsics.checkNotNull(editor);
                    // The style is persisted as its key string under "focus_style", not as the
                    // object.
                    editor.putString("focus_style", style.key);
                    editor.apply();
                    panel.onLeftAction.invoke();
                    return Unit.INSTANCE;
                }
                default: {
                    View view = (ImageHost) this.first;
                    String assetPath = (String) this.second;
                    // A missing or unreadable asset makes open throw IOException, which leaves
                    // invoke through sneakyThrow before any decoding.
                    InputStream stream = view.getContext().getAssets().open(assetPath);
                    Bitmap bitmap;
                    try {
                        // The stream goes to CloseableKt.closeFinally on both paths: with the
                        // failure before it is rethrown, or with null after decoding. decodeStream
                        // returns null for data it cannot decode, and that null is returned.
                        bitmap = BitmapFactory.decodeStream(stream);
                    } catch (Throwable e) {
                        try {
                            throw e;
                        } finally {
                            CloseableKt.closeFinally(stream, e);
                        }
                    }
                    CloseableKt.closeFinally(stream, null);
                    return bitmap;
                }
            }
        } catch (Throwable thrown) {
            // sneakyThrow never returns normally; the throw in front of its call lets this catch
            // block end without a return value, and the caught Throwable propagates unwrapped.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Convenience form of kind 0; a listener that is not a FunctionReferenceImpl throws
     * ClassCastException here, at construction.
     */
    public DeferredAction(Function1 listener, Context context) {
        this.kind = 0;
        this.first = (FunctionReferenceImpl) listener;
        this.second = context;
    }

    // Rethrows checked exceptions without declaring them
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased at runtime, so the original Throwable is thrown as
        // is, whatever its checked status.
        throw (T) thrown;
    }
}

/*
 * Bound Kotlin callable reference that routes each call to one of several home-screen, settings or
 * pixel actions, picked by an integer kind fixed at construction. Each constructor passes the base
 * class an arity, a receiver, an owner class and a target name with its signature, all depending
 * on the kind. The receiver is then read back in invoke as the object to act on. Kinds 1 to 8 act
 * on a HomeActivity for launching, kids setup, unlock or parent checks and shortcuts; 9 and 10
 * save a home-screen flag to Settings2 preferences; kind 12 scans pixels itself while the other
 * two-argument kinds hand off to CoverArtGenerator.
 */
package app.core;

import android.content.SharedPreferences;
import android.graphics.Rect;
import android.graphics.RectF;
import android.widget.Toast;

import app.halotv.launcher.lite.R;
import app.orchard.tv.lite.HomeActivity;

import java.util.Set;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.FunctionReferenceImpl;
import kotlin.jvm.internal.Intrinsics;

/**
 * Callable reference whose target is chosen by kind. invoke(Object) serves the one-argument kinds
 * and the default handles kind 10; invoke(Object, Object) serves the two-argument pixel kinds 11
 * and up.
 */
public final class HomeFunctionRef extends FunctionReferenceImpl implements Function1, Function2 {
    /**
     * Selects which branch of the invoke methods runs; being final, a reference keeps one
     * behaviour for its whole life.
     */
    public final int kind;

    /**
     * Used for kinds 9 and 10 (one-argument Settings2 toggles) and 14 (two-argument, bound to
     * CoverArtGenerator.INSTANCE). Any other kind is described as a four-argument TextEffects
     * reference bound to DigitPainter.sharedCache.
     */
    public HomeFunctionRef(int kind) {
        super(kind == 9 || kind == 10 ? 1 : (kind == 14 ? 2 : 4),
                kind == 9 || kind == 10 ? Settings2.INSTANCE : (kind == 14 ? CoverArtGenerator.INSTANCE : DigitPainter.sharedCache),
                kind == 9 || kind == 10 ? Settings2.class : (kind == 14 ? CoverArtGenerator.class : TextEffects.class),
                kind == 9 ? "chooseShowHomeAvatar" : (kind == 10 ? "chooseShowHomeGreeting" : (kind == 14 ? "visible" : "textOutline")),
                kind == 9 ? "chooseShowHomeAvatar(Z)V" : (kind == 10 ? "chooseShowHomeGreeting(Z)V" : (kind == 14 ? "visible([II)Landroid/graphics/RectF;" : "textOutline(Landroid/graphics/Paint;Ljava/lang/String;FLandroid/graphics/Path;)V")),
                0);
        this.kind = kind;
    }

    @Override
    public Object invoke(Object object) {
        KidsKind kids = KidsKind.Kids;
        Unit unit = Unit.INSTANCE;
        Object receiver = this.receiver;
        switch (this.kind) {
            case 1: {
                AppTile entry = (AppTile) object;
                // A null argument is rejected here with an exception naming parameter p0, the same
                // check each branch makes before using its argument.
                Intrinsics.checkNotNullParameter(entry, "p0");
                HomeActivity homeActivity = (HomeActivity) receiver;
                homeActivity.launch(entry, false);
                return unit;
            }
            case 2: {
                KidsKind selected = (KidsKind) object;
                Intrinsics.checkNotNullParameter(selected, "p0");
                HomeActivity homeActivity = (HomeActivity) receiver;
                Set packages = HomeActivity.SETTINGS_PACKAGES;
                // Choosing Kids before any parent PIN exists first opens a PinPad in Create mode,
                // with HomeActions(..., 3) handed to it as the follow-up. Every other case runs
                // HomeActions(..., 4) behind whenUnlocked.
                if (selected == kids && !Settings2.hasPin) {
                    Object keys = PinPad.KEYS;
                    CallbackAdapter adapter = new CallbackAdapter(14, homeActivity);
                    // Whether a blocking panel is already shown is read before the PIN pad is
                    // pushed and is passed into it.
                    boolean blocking = homeActivity.hasBlockingPanel();
                    HomeActions task = new HomeActions(homeActivity, selected, 3);
                    AuthMode mode = AuthMode.Create;
                    homeActivity.pushPanel(new PinPad(homeActivity, adapter, mode, blocking, task), true);
                } else {
                    homeActivity.whenUnlocked(new HomeActions(homeActivity, selected, 4));
                }
                return unit;
            }
            case 3: {
                Function0 action = (Function0) object;
                Intrinsics.checkNotNullParameter(action, "p0");
                HomeActivity homeActivity = (HomeActivity) receiver;
                Set packages = HomeActivity.SETTINGS_PACKAGES;
                homeActivity.whenUnlocked(action);
                return unit;
            }
            case 4: {
                Function0 action = (Function0) object;
                Intrinsics.checkNotNullParameter(action, "p0");
                HomeActivity homeActivity = (HomeActivity) receiver;
                Set packages = HomeActivity.SETTINGS_PACKAGES;
                homeActivity.verifyParentIfConfigured(action);
                return unit;
            }
            case 5: {
                KidsKind selected = (KidsKind) object;
                Intrinsics.checkNotNullParameter(selected, "p0");
                HomeActivity homeActivity = (HomeActivity) receiver;
                Set packages = HomeActivity.SETTINGS_PACKAGES;
                // Without access to the selected mode, a long toast (duration 1 is
                // Toast.LENGTH_LONG) is shown, with Kids getting its own message. Otherwise the
                // task runs at once, unless kids mode is active, in which case it goes through
                // verifyParentIfConfigured first.
                if (!ScreenTimeManager.hasAccessTo(selected)) {
                    Toast.makeText(homeActivity,
                            selected == kids ? R.string.halo_kids_configure_first : R.string.kids_pick_first, 1).show();
                } else {
                    HomeActions task = new HomeActions(selected, homeActivity);
                    if (ScreenTimeManager.isKidsActive()) {
                        homeActivity.verifyParentIfConfigured(task);
                    } else {
                        task.invoke();
                    }
                }
                return unit;
            }
            case 6: {
                BarItem shortcut = (BarItem) object;
                Intrinsics.checkNotNullParameter(shortcut, "p0");
                ((HomeActivity) receiver).activateShortcut(shortcut);
                return unit;
            }
            case 7: {
                Function0 action = (Function0) object;
                Intrinsics.checkNotNullParameter(action, "p0");
                HomeActivity homeActivity = (HomeActivity) receiver;
                Set packages = HomeActivity.SETTINGS_PACKAGES;
                homeActivity.verifyParentIfConfigured(action);
                return unit;
            }
            case 8: {
                Function0 action = (Function0) object;
                Intrinsics.checkNotNullParameter(action, "p0");
                HomeActivity homeActivity = (HomeActivity) receiver;
                Set packages = HomeActivity.SETTINGS_PACKAGES;
                homeActivity.verifyParentIfConfigured(action);
                return unit;
            }
            case 9: {
                // Unboxing means a null argument fails here with a NullPointerException.
                boolean show = (Boolean) object;
                Settings2.showHomeAvatar = show;
                SharedPreferences prefs = Settings2.prefs;
                if (prefs == null) {
                    // If prefs was never set this throws UninitializedPropertyAccessException; the
                    // throw null after it is never reached.
                    Intrinsics.throwUninitializedPropertyAccessException("prefs");
                    throw null;
                }
                HttpUtils.putBooleanPref(prefs, "show_home_avatar", show);
                return unit;
            }
            // Any kind without its own case lands here. It mirrors kind 9, but for the greeting
            // flag and the show_home_greeting key.
            default: {
                boolean show = (Boolean) object;
                Settings2.showHomeGreeting = show;
                SharedPreferences prefs = Settings2.prefs;
                if (prefs == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("prefs");
                    throw null;
                }
                HttpUtils.putBooleanPref(prefs, "show_home_greeting", show);
                return unit;
            }
        }
    }

    @Override
    public Object invoke(Object object, Object object2) {
        // Kinds 11, 13, 14 and the default all return CoverArtGenerator.findVisibleBounds for the
        // same buffer and side length; only kind 12 differs.
        switch (this.kind) {
            case 11: {
                int[] pixels = (int[]) object;
                int size = ((Number) object2).intValue();
                Intrinsics.checkNotNullParameter(pixels, "p0");
                return CoverArtGenerator.findVisibleBounds(pixels, size);
            }
            case 12: {
                int[] pixels = (int[]) object;
                // size may arrive as any boxed Number and is truncated to int. pixels holds
                // size*size ARGB values row by row, so a shorter array throws
                // ArrayIndexOutOfBoundsException in the scan below.
                int size = ((Number) object2).intValue();
                Intrinsics.checkNotNullParameter(pixels, "p0");
                Rect rect = new Rect(0, 0, size, size);
                int top = rect.top;
                int bottom = rect.bottom;
                // The max values start at -1 and the min values at size, so the first matching
                // pixel replaces all four. If nothing matches, maxX stays -1.
                int maxX = -1;
                int minX = size;
                int minY = minX;
                int maxY = -1;
                // bounding box of opaque, near-white pixels
                for (; top < bottom; top++) {
                    int left = rect.left;
                    int right = rect.right;
                    for (; left < right; left++) {
                        int pixel = pixels[top * size + left];
                        // A pixel counts when its alpha (the unsigned top byte) and the smallest
                        // of its red, green and blue bytes are all above 200. For example,
                        // 0xFFF0F0F0 counts, but 0xFFF0F0A0 does not because blue is 160.
                        if (pixel >>> 24 > 200 && Math.min(pixel >> 16 & 0xff, Math.min(pixel >> 8 & 0xff, pixel & 0xff)) > 200) {
                            minX = Math.min(minX, left);
                            maxX = Math.max(maxX, left);
                            minY = Math.min(minY, top);
                            maxY = Math.max(maxY, top);
                        }
                    }
                }
                // No matching pixel, including when size is 0, yields null rather than an empty
                // rectangle.
                if (maxX < 0) {
                    return null;
                }
                float scale = size;
                // Bounds are scaled to fractions of the side, with right and bottom one past the
                // last match. Example: size 100 with matches in columns 10..19 and rows 40..59
                // gives RectF(0.1, 0.4, 0.2, 0.6).
                return new RectF(minX / scale, minY / scale, (maxX + 1) / scale, (maxY + 1) / scale);
            }
            case 13: {
                int[] pixels = (int[]) object;
                int size = ((Number) object2).intValue();
                Intrinsics.checkNotNullParameter(pixels, "p0");
                return CoverArtGenerator.findVisibleBounds(pixels, size);
            }
            case 14: {
                int[] pixels = (int[]) object;
                int size = ((Number) object2).intValue();
                Intrinsics.checkNotNullParameter(pixels, "p0");
                return CoverArtGenerator.findVisibleBounds(pixels, size);
            }
            default: {
                int[] pixels = (int[]) object;
                int size = ((Number) object2).intValue();
                Intrinsics.checkNotNullParameter(pixels, "p0");
                return CoverArtGenerator.findVisibleBounds(pixels, size);
            }
        }
    }

    /**
     * Kinds 7 and 8 describe verifyParentIfConfigured and the rest describe whenUnlocked. The
     * receiver must be a HomeActivity, since invoke casts it to one.
     */
    public HomeFunctionRef(int kind, Object receiver) {
        super(1, receiver, HomeActivity.class,
                kind == 7 || kind == 8 ? "verifyParentIfConfigured" : "whenUnlocked",
                kind == 7 || kind == 8 ? "verifyParentIfConfigured(Lkotlin/jvm/functions/Function0;)V" : "whenUnlocked(Lkotlin/jvm/functions/Function0;)V",
                0);
        this.kind = kind;
    }

    /**
     * Describes lightPart for kind 12 and visible otherwise. The generator is stored as the
     * receiver, but the two-argument invoke does not read it.
     */
    public HomeFunctionRef(CoverArtGenerator generator, int kind) {
        super(2, generator, CoverArtGenerator.class,
                kind == 12 ? "lightPart" : "visible",
                kind == 12 ? "lightPart([II)Landroid/graphics/RectF;" : "visible([II)Landroid/graphics/RectF;",
                0);
        this.kind = kind;
    }

    /**
     * Maps kinds 2, 4, 5 and 6 to setUpKids, verifyParentIfConfigured, toggleKidsShortcut and
     * activateShortcut, and every other kind to launch. These names describe the branches invoke
     * runs for kinds 1, 2, 4, 5 and 6.
     */
    public HomeFunctionRef(HomeActivity homeActivity, int kind) {
        super(1, homeActivity, HomeActivity.class,
                kind == 2 ? "setUpKids" : (kind == 4 ? "verifyParentIfConfigured" : (kind == 5 ? "toggleKidsShortcut" : (kind == 6 ? "activateShortcut" : "launch"))),
                kind == 2 ? "setUpKids(Lapp/orchard/tv/lite/KidsKind;)V" : (kind == 4 ? "verifyParentIfConfigured(Lkotlin/jvm/functions/Function0;)V" : (kind == 5 ? "toggleKidsShortcut(Lapp/orchard/tv/lite/KidsKind;)V" : (kind == 6 ? "activateShortcut(Lapp/orchard/tv/lite/DesktopShortcut;)V" : "launch(Lapp/orchard/tv/lite/AppEntry;)V"))),
                0);
        this.kind = kind;
    }
}

/*
 * Turns home-screen actions and pixel-bound detection into Kotlin function objects. A constructor
 * stores `kind` and gives FunctionReferenceImpl the reflection metadata. The one-argument invoke
 * switches on `kind` to call a HomeActivity method: launching an entry, kids setup, toggling a
 * kids shortcut, activating a shortcut, or running a callback behind a parental check. The
 * two-argument invoke either delegates to BoundsDetector.visible or computes a rectangle of light
 * pixels inline. Each branch casts the stored receiver to its own type, so the constructor used
 * must supply a receiver that matches the kind later invoked.
 */
package app.launcher;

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
 * Stands in for several bound method references. `kind` picks the target that invoke(arg) or
 * invoke(first, second) runs, and the constructor used fixes the receiver type. Each super call
 * passes the method's parameter count, the receiver, the owning class, the name and the JVM
 * descriptor.
 */
public final class ActionDispatcher extends FunctionReferenceImpl implements Function1, Function2 {
    /**
     * Chooses the branch in both invoke methods; values from 1 to 12 appear in the switches.
     */
    public final int kind;

    public ActionDispatcher(int i) {
        // Only kind 12 yields a two-argument reference to BoundsDetector.visible bound to its
        // singleton. Every other kind is described as the four-argument textOutline on
        // DigitCache.outlineRenderer.
        super(i == 12 ? 2 : 4, i == 12 ? BoundsDetector.INSTANCE : DigitCache.outlineRenderer, i == 12 ? BoundsDetector.class : TextOutlineRenderer.class, i == 12 ? "visible" : "textOutline", i == 12 ? "visible([II)Landroid/graphics/RectF;" : "textOutline(Landroid/graphics/Paint;Ljava/lang/String;FLandroid/graphics/Path;)V", 0);
        this.kind = i;
    }

    /**
     * Kinds 7 and 8 name verifyParentIfConfigured, and every other kind names whenUnlocked. In
     * invoke(arg), kind 6 calls whenUnlocked, while kind 7 and the default branch call
     * verifyParentIfConfigured.
     */
    public ActionDispatcher(int i, Object receiver) {
        super(1, receiver, HomeActivity.class, i == 7 || i == 8 ? "verifyParentIfConfigured" : "whenUnlocked", i == 7 || i == 8 ? "verifyParentIfConfigured(Lkotlin/jvm/functions/Function0;)V" : "whenUnlocked(Lkotlin/jvm/functions/Function0;)V", 0);
        this.kind = i;
    }

    /**
     * Kind 10 names lightPart, and any other kind names visible. invoke(first, second) computes
     * kind 10 inline instead of delegating.
     */
    public ActionDispatcher(BoundsDetector boundsDetector, int i) {
        super(2, boundsDetector, BoundsDetector.class, i == 10 ? "lightPart" : "visible", i == 10 ? "lightPart([II)Landroid/graphics/RectF;" : "visible([II)Landroid/graphics/RectF;", 0);
        this.kind = i;
    }

    /**
     * Kind 2 names setUpKids, 3 toggleKidsShortcut, 4 activateShortcut and 5
     * verifyParentIfConfigured, and any other kind, including 1, names launch. The arity is 1 for
     * all of them.
     */
    public ActionDispatcher(HomeActivity homeActivity, int i) {
        super(1, homeActivity, HomeActivity.class,
                i == 2 ? "setUpKids" : i == 3 ? "toggleKidsShortcut" : i == 4 ? "activateShortcut" : i == 5 ? "verifyParentIfConfigured" : "launch",
                i == 2 ? "setUpKids(Lapp/orchard/tv/lite/KidsKind;)V"
                        : i == 3 ? "toggleKidsShortcut(Lapp/orchard/tv/lite/KidsKind;)V"
                        : i == 4 ? "activateShortcut(Lapp/orchard/tv/lite/DesktopShortcut;)V"
                        : i == 5 ? "verifyParentIfConfigured(Lkotlin/jvm/functions/Function0;)V"
                        : "launch(Lapp/orchard/tv/lite/AppEntry;)V", 0);
        this.kind = i;
    }

    @Override // Function1
    public final Object invoke(Object arg) {
        int i = this.kind;
        AgeGroup ageGroup = AgeGroup.Kids;
        Unit unit = Unit.INSTANCE;
        // The superclass holds the receiver as an Object, so each branch casts it; a receiver of
        // the wrong type raises ClassCastException.
        Object receiver = this.receiver;
        switch (i) {
            case 1:
                AppEntry appEntry = (AppEntry) arg;
                Intrinsics.checkNotNullParameter(appEntry, "p0");
                HomeActivity homeActivity = (HomeActivity) receiver;
                // getClass() only dereferences the receiver, so a null receiver fails with
                // NullPointerException before the action runs.
                homeActivity.getClass();
                homeActivity.launch(appEntry, false);
                return unit;
            case 2:
                AgeGroup ageGroup2 = (AgeGroup) arg;
                Intrinsics.checkNotNullParameter(ageGroup2, "p0");
                HomeActivity homeActivity2 = (HomeActivity) receiver;
                Set set = HomeActivity.registry;
                homeActivity2.getClass();
                // A group other than Kids, or Kids when hasParentPin is set, goes through
                // whenUnlocked with HomeMenuAction kind 3. Kids without a PIN first opens a
                // PinEntryView in Create mode, which gets HomeMenuAction kind 2 as its
                // continuation and HomeAction 14 as its other callback.
                if (ageGroup2 != ageGroup || DisplaySettings.hasParentPin) {
                    homeActivity2.whenUnlocked(new HomeMenuAction(homeActivity2, ageGroup2, 3));
                } else {
                    homeActivity2.showPanel(new PinEntryView(homeActivity2, new HomeAction(14, homeActivity2), AuthStep.Create, new HomeMenuAction(homeActivity2, ageGroup2, 2)), true);
                }
                return unit;
            case 3:
                AgeGroup ageGroup3 = (AgeGroup) arg;
                Intrinsics.checkNotNullParameter(ageGroup3, "p0");
                HomeActivity homeActivity3 = (HomeActivity) receiver;
                Set set2 = HomeActivity.registry;
                homeActivity3.getClass();
                // A group that is not configured is never toggled; only the toast below is shown.
                if (ParentalController.isConfigured(ageGroup3)) {
                    HomeMenuAction homeMenuAction = new HomeMenuAction(ageGroup3, homeActivity3);
                    // When protection is on, the toggle becomes the callback of
                    // verifyParentIfConfigured; otherwise it runs at once.
                    if (ParentalController.isProtected()) {
                        homeActivity3.verifyParentIfConfigured(homeMenuAction);
                    } else {
                        homeMenuAction.invoke();
                    }
                } else {
                    // Duration 1 is Toast.LENGTH_LONG. The Kids group gets its own configure-first
                    // message, and every other group gets the pick-first one.
                    Toast.makeText(homeActivity3, ageGroup3 == ageGroup ? R.string.halo_kids_configure_first : R.string.kids_pick_first, 1).show();
                }
                return unit;
            case 4:
                App app = (App) arg;
                Intrinsics.checkNotNullParameter(app, "p0");
                ((HomeActivity) receiver).activateShortcut(app);
                return unit;
            case 5:
                // Kinds 5 and 7 and the default branch do the same thing; only kind 6 goes through
                // whenUnlocked instead.
                Function0 callback = (Function0) arg;
                Intrinsics.checkNotNullParameter(callback, "p0");
                HomeActivity homeActivity4 = (HomeActivity) receiver;
                Set set3 = HomeActivity.registry;
                homeActivity4.verifyParentIfConfigured(callback);
                return unit;
            case 6:
                Function0 callback2 = (Function0) arg;
                Intrinsics.checkNotNullParameter(callback2, "p0");
                HomeActivity homeActivity5 = (HomeActivity) receiver;
                Set set4 = HomeActivity.registry;
                homeActivity5.whenUnlocked(callback2);
                return unit;
            case 7:
                Function0 callback3 = (Function0) arg;
                Intrinsics.checkNotNullParameter(callback3, "p0");
                HomeActivity homeActivity6 = (HomeActivity) receiver;
                Set set5 = HomeActivity.registry;
                homeActivity6.verifyParentIfConfigured(callback3);
                return unit;
            default:
                Function0 callback4 = (Function0) arg;
                Intrinsics.checkNotNullParameter(callback4, "p0");
                HomeActivity homeActivity7 = (HomeActivity) receiver;
                Set set6 = HomeActivity.registry;
                homeActivity7.verifyParentIfConfigured(callback4);
                return unit;
        }
    }

    @Override // Function2
    public final Object invoke(Object first, Object second) {
        int i = this.kind;
        // Every kind except 10 passes the same arguments on to BoundsDetector.visible.
        switch (i) {
            case 9:
                int[] pixels = (int[]) first;
                // second is unboxed through Number, so any boxed numeric type is accepted, with
                // intValue truncating fractions.
                int size = ((Number) second).intValue();
                Intrinsics.checkNotNullParameter(pixels, "p0");
                ((BoundsDetector) this.receiver).getClass();
                return BoundsDetector.visible(pixels, size);
            case 10:
                int[] pixels2 = (int[]) first;
                int size2 = ((Number) second).intValue();
                Intrinsics.checkNotNullParameter(pixels2, "p0");
                BoundsDetector boundsDetector = (BoundsDetector) this.receiver;
                boundsDetector.getClass();
                // Bounds of the opaque, near-white pixels scaled to 0..1; null when there are none.
                int minY = size2;
                int maxY = -1;
                int maxX = -1;
                int minX = size2;
                for (int y = 0; y < size2; y++) {
                    // Pixels are read row-major at size*y + x, so the array needs at least
                    // size*size entries or indexing throws.
                    int rowStart = size2 * y;
                    for (int x = 0; x < size2; x++) {
                        int pixel = pixels2[rowStart + x];
                        // pixel >>> 24 takes alpha as an unsigned value. 0xFFF0F0F0 qualifies
                        // (alpha 255, channels 240), while 0x80FFFFFF (alpha 128) and 0xFFFFC8FF
                        // (green exactly 200) do not.
                        if ((pixel >>> 24) > 200 && Math.min((pixel >> 16) & 255, Math.min((pixel >> 8) & 255, pixel & 255)) > 200) {
                            minX = Math.min(minX, x);
                            maxX = Math.max(maxX, x);
                            maxY = Math.max(maxY, y);
                            minY = Math.min(minY, y);
                        }
                    }
                }
                float scale = size2;
                // maxX stays -1 only when nothing qualified, and also when size is 0. Right and
                // bottom use max+1 so the last pixel is covered: with size 4 and one hit at x=1,
                // y=2, the result is (0.25, 0.5, 0.5, 0.75).
                return maxX < 0 ? null : new RectF(minX / scale, minY / scale, (maxX + 1) / scale, (maxY + 1) / scale);
            case 11:
                int[] pixels3 = (int[]) first;
                int size3 = ((Number) second).intValue();
                Intrinsics.checkNotNullParameter(pixels3, "p0");
                ((BoundsDetector) this.receiver).getClass();
                return BoundsDetector.visible(pixels3, size3);
            case 12:
                int[] pixels4 = (int[]) first;
                int size4 = ((Number) second).intValue();
                Intrinsics.checkNotNullParameter(pixels4, "p0");
                ((BoundsDetector) this.receiver).getClass();
                return BoundsDetector.visible(pixels4, size4);
            default:
                int[] pixels5 = (int[]) first;
                int size5 = ((Number) second).intValue();
                Intrinsics.checkNotNullParameter(pixels5, "p0");
                ((BoundsDetector) this.receiver).getClass();
                return BoundsDetector.visible(pixels5, size5);
        }
    }
}

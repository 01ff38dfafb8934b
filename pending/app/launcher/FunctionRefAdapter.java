/*
 * Zero-argument Kotlin function object whose constructor picks a mode and stores two captured
 * values. Mode 0 holds a kids kind and an activity, and invoke calls HomeActivity.enter and
 * returns Unit. Mode 1 holds a Long and a quiz origin and returns ParentalController.stillTarget's
 * result. Each super call passes the name and signature that Kotlin reflection reports for that
 * reference.
 */
package app.launcher;

import app.orchard.tv.lite.HomeActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.FunctionReferenceImpl;
import kotlin.jvm.internal.Intrinsics;

public final class FunctionRefAdapter extends FunctionReferenceImpl implements Function0 {
    public final int mode;
    public final Object target;
    public final Object callback;

    public FunctionRefAdapter(KidsKind kind, HomeActivity activity) {
        super(0, Intrinsics.Kotlin.class, "enter", "openKidsSetup$lambda$129$enter(Lapp/orchard/tv/lite/KidsKind;Lapp/orchard/tv/lite/HomeActivity;)V", 0);
        this.mode = 0;
        this.target = kind;
        this.callback = activity;
    }

    @Override
    public final Object invoke() {
        switch (this.mode) {
            case 0:
                HomeActivity.enter((KidsKind) this.target, (HomeActivity) this.callback);
                return Unit.INSTANCE;
            default:
                // Only mode 1 gets here, and the second constructor is the only one storing a Long
                // and a LiteQuizOrigin, so these casts match.
                return ParentalController.stillTarget((Long) this.target, (LiteQuizOrigin) this.callback);
        }
    }

    public FunctionRefAdapter(Long l, LiteQuizOrigin q) {
        super(0, Intrinsics.Kotlin.class, "stillTarget", "tickNow$stillTarget(Ljava/lang/Long;Lapp/orchard/tv/lite/LiteQuizOrigin;)Z", 0);
        this.mode = 1;
        this.target = l;
        this.callback = q;
    }
}

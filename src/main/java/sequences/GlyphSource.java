package sequences;

import app.core.ScreenTimeManager;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * One Function0 whose result is chosen by kind (not app.core.GlyphSource, which takes a Context).
 * Kind 5 is the lazy class lookup of PictureManagerProbe; kinds 10 to 15 serve LockView: 10 is the
 * lock grid's close action, which does nothing because Back never dismisses the lock, 11 to 13
 * grant 15, 30 and 60 more minutes, 14 allows the rest of the day, and 15 is the checked state of
 * the lock buttons, which is never checked.
 */
public final class GlyphSource implements Function0 {
    public final int kind;

    public GlyphSource(int kind) {
        this.kind = kind;
    }

    @Override
    public Object invoke() {
        switch (this.kind) {
            case 5:
                return findPictureManagerClass();
            case 10:
                return Unit.INSTANCE;
            case 11:
                ScreenTimeManager.grantTime(15);
                return Unit.INSTANCE;
            case 12:
                ScreenTimeManager.grantTime(30);
                return Unit.INSTANCE;
            case 13:
                ScreenTimeManager.grantTime(60);
                return Unit.INSTANCE;
            case 14:
                // A null grant lasts until the next local midnight.
                ScreenTimeManager.grantTime(null);
                return Unit.INSTANCE;
            case 15:
                return Boolean.FALSE;
            default:
                throw new IllegalArgumentException("kind " + this.kind);
        }
    }

    /**
     * The vendor TV manager class (a static getInstance() whose result has
     * getPictureManager(Context)), or null when this device has none. The project names no such
     * class, so no vendor class is looked up and the probe falls back to the other backlight paths.
     */
    private static Class findPictureManagerClass() {
        return null;
    }
}

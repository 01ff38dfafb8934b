package app.core;

/**
 * Writes one of two dock flags from a Boolean candidate. Kind 0 passes it in the fourth position
 * and any other kind in the third, with the other flag false.
 */
public final class BooleanSettingSetter implements u.l_2 {
    public final int kind;
    public final FamilyDesktop target;

    public BooleanSettingSetter(FamilyDesktop target, int id) {
        this.kind = id;
        this.target = target;
    }

    @Override
    public final Object b(Object candidate) {
        boolean z;
        int mode = this.kind;
        FamilyDesktop parent = this.target;
        h.h_2 unitVal = h.h_2.a;
        boolean flag = (Boolean) candidate;
        switch (mode) {
            case 0:
                z = flag;
                ScreenTimeManager screenTimeManager = ScreenTimeManager.INSTANCE;
                ScreenTimeManager.setDockConfig(FamilyDesktop.copyWith(
                        parent, 0, 0, false, z, 7));
                break;
            default:
                z = flag;
                ScreenTimeManager screenTimeManager2 = ScreenTimeManager.INSTANCE;
                ScreenTimeManager.setDockConfig(FamilyDesktop.copyWith(
                        parent, 0, 0, z, false, 11));
                break;
        }
        // Always returns h.h_2.a, whichever flag was written.
        return unitVal;
    }
}

package app.core;

import kotlin.jvm.functions.Function0;

/**
 * One Function0 whose result is chosen by kind. Kind 5 is AerialTclSources.sdkGate: whether the
 * TCL TV manager classes of the firmware can be loaded, which the firmware source table needs.
 */
public final class QuestionBankProvider implements Function0 {
    public final int kind;

    public QuestionBankProvider(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 5:
                try {
                    // Loaded without initializing, so only the presence of the class is tested.
                    Class.forName("com.tcl.tvmanager.TTvCommonManager", false, QuestionBankProvider.class.getClassLoader());
                    return Boolean.TRUE;
                } catch (Throwable missing) {
                    return Boolean.FALSE;
                }
            default:
                throw new IllegalArgumentException("kind " + this.kind);
        }
    }
}

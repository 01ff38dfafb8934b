package sequences;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * One Function0 whose behavior is chosen by kind, for QuizView. Kind 18 is the quiz panel's close
 * action: it does nothing, so Back never leaves the quiz. Kind 19 is the checked state of the
 * quiz's parent and submit buttons: they are plain buttons, never drawn as checked.
 */
public final class SequenceLambda implements Function0 {
    public final int kind;

    public SequenceLambda(int kind) {
        this.kind = kind;
    }

    @Override
    public Object invoke() {
        switch (this.kind) {
            case 18:
                return Unit.INSTANCE;
            case 19:
                return Boolean.FALSE;
            default:
                throw new IllegalArgumentException("kind " + this.kind);
        }
    }
}

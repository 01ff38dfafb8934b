/*
 * Adapts a one-argument function call to HomeMenuPanel.applySelection: the argument is read as a
 * Number, converted to int and passed with the stored panel, and Unit is returned.
 */
package app.core;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.FunctionReferenceImpl;

import kotlin.Unit;

public final class SaveRotationAction extends FunctionReferenceImpl implements Function1 {
    public final HomeMenuPanel personalize;

    public SaveRotationAction(HomeMenuPanel personalize) {
        super(1, Intrinsics.Kotlin.class, "save", "addPhotoRotationControls$save(Lapp/orchard/tv/lite/Personalize;I)V", 0);
        this.personalize = personalize;
    }

    @Override
    public final Object invoke(Object obj) {
        int intValue = ((Number) obj).intValue();
        HomeMenuPanel.applySelection(personalize, intValue);
        return Unit.INSTANCE;
    }
}

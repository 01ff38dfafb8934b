package app.core;

/**
 * There is one shared instance; b requires a non-null String and always returns a String.
 */
public final class TrimFunction extends v.f_2 implements u.l_2 {
    public static final TrimFunction instance = new TrimFunction();

    public TrimFunction() {
        super(1, C.i_2.class, "trim", "trim(Ljava/lang/String;)Ljava/lang/String;", 1);
    }

    @Override
    public final Object b(Object obj) {
        String p0 = (String) obj;
        v.h_2.e(p0, "p0");
        return C.i_2.Y(p0).toString();
    }
}

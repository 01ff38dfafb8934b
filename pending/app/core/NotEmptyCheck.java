package app.core;

/**
 * Shared singleton predicate; it holds no state.
 */
public final class NotEmptyCheck extends v.f_2 implements u.l_2 {
    public static final NotEmptyCheck INSTANCE;

    static {
        INSTANCE = new NotEmptyCheck();
    }

    public NotEmptyCheck() {
        super(1, C.i_2.class, "isNotEmpty", "isNotEmpty(Ljava/lang/CharSequence;)Z", 1);
    }

    @Override
    public final Object b(Object object) {
        String text = (String) object;
        v.h_2.e(text, "p0");
        boolean notEmpty = true;
        // Any non-empty string passes, including one that is only whitespace.
        if (text.length() <= 0) {
            notEmpty = false;
        }
        return notEmpty;
    }
}

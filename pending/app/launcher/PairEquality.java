package app.launcher;

/**
 * Deferred check of whether first and second are equal. a() answers with a boxed Boolean and can
 * be called repeatedly.
 */
public final class PairEquality implements v.a_2 {
    public final int kind;
    public final Object first;
    public final Object second;

    public PairEquality(Object first, Object second, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public final Object a() {
        boolean z;
        switch (this.kind) {
            case 0:
                z = w.g_2.a(this.first, this.second);
                break;
            default:
                z = w.g_2.a(this.first, this.second);
                break;
        }
        return Boolean.valueOf(z);
    }
}

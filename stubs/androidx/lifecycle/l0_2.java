package androidx.lifecycle;

/**
 * Stand-in for the minified helper behind ViewModelProvider.Factory's default
 * create(Class, CreationExtras): the extras are not used and the one-argument create builds it.
 */
public final class l0_2 {

    private l0_2() {
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public static i0_2 b(k0_2.b_2 factory, Class modelClass, w1.a_2 extras) {
        return factory.create(modelClass);
    }
}

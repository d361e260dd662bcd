package androidx.lifecycle;

/**
 * Stand-in for the minified HasDefaultViewModelProviderFactory helpers: a(owner) is the default
 * creation extras, which are empty.
 */
public final class g {

    private g() {
    }

    public static w1.a a(HasDefaultViewModelProviderFactory owner) {
        return new w1.a();
    }
}

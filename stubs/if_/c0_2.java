package if_;

import kotlin.Unit;

/** Stand-in for the minified kotlin.Unit: a is Unit.INSTANCE. */
public final class c0_2 {
    public static final Unit a = Unit.INSTANCE;

    private c0_2() {
    }
}

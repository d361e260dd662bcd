package if_;

import kotlin.Unit;

/** Stand-in for kotlin.Unit under the second minified name some files use (as if_.c0_2): a is Unit.INSTANCE. */
public final class c0 {
    public static final Unit a = Unit.INSTANCE;

    private c0() {
    }
}

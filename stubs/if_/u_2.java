package if_;

import kotlin.Pair;
import kotlin.TuplesKt;

/** Stand-in for the minified kotlin.TuplesKt: a(first, second) is first to second. */
public final class u_2 {
    private u_2() {
    }

    public static <A, B> Pair<A, B> a(A first, B second) {
        return TuplesKt.to(first, second);
    }
}

package jf;

import java.util.Map;

import kotlin.Pair;
import kotlin.collections.MapsKt;

/** Stand-in for the minified kotlin.collections.MapsKt: e(pair) is mapOf(pair). */
public final class j0_2 {
    private j0_2() {
    }

    public static <K, V> Map<K, V> e(Pair<? extends K, ? extends V> pair) {
        return MapsKt.mapOf(pair);
    }
}

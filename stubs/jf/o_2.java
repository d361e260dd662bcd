package jf;

import java.util.List;

import kotlin.collections.CollectionsKt;

/**
 * Stand-in for the minified kotlin.collections.CollectionsKt: d listOf, t
 * collectionSizeOrDefault, w sort (in place), w0 reversed.
 */
public final class o_2 {
    private o_2() {
    }

    public static <T> List<T> d(T element) {
        return CollectionsKt.listOf(element);
    }

    public static <T> int t(Iterable<? extends T> iterable, int defaultSize) {
        return CollectionsKt.collectionSizeOrDefault(iterable, defaultSize);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public static <T> void w(List<T> list) {
        CollectionsKt.sort((List) list);
    }

    public static <T> List<T> w0(Iterable<? extends T> iterable) {
        return CollectionsKt.reversed(iterable);
    }
}

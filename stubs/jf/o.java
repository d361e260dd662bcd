package jf;

import kotlin.collections.CollectionsKt;

/** Stand-in for kotlin.collections.CollectionsKt under the second minified name (as jf.o_2): t collectionSizeOrDefault. */
public final class o {
    private o() {
    }

    public static <T> int t(Iterable<? extends T> iterable, int defaultSize) {
        return CollectionsKt.collectionSizeOrDefault(iterable, defaultSize);
    }
}

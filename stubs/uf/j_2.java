package uf;

import kotlin.jvm.internal.Intrinsics;

/**
 * Stand-in for the minified kotlin.jvm.internal.Intrinsics: f checkNotNullParameter, e
 * checkNotNullExpressionValue, m stringPlus, a areEqual, t throwUninitializedPropertyAccessException.
 */
public final class j_2 {
    private j_2() {
    }

    public static void f(Object value, String name) {
        Intrinsics.checkNotNullParameter(value, name);
    }

    public static void e(Object value, String expression) {
        Intrinsics.checkNotNullExpressionValue(value, expression);
    }

    public static String m(String a, Object b) {
        return Intrinsics.stringPlus(a, b);
    }

    public static boolean a(Object a, Object b) {
        return Intrinsics.areEqual(a, b);
    }

    public static void t(String propertyName) {
        Intrinsics.throwUninitializedPropertyAccessException(propertyName);
    }
}

package tf;

import kotlin.jvm.functions.Function1;

/** Stand-in for the minified kotlin.jvm.functions.Function1: b(x) is invoke(x). */
public interface l_2 extends Function1<Object, Object> {
    Object b(Object value);

    @Override
    default Object invoke(Object value) {
        return b(value);
    }
}

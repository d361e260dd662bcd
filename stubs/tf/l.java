package tf;

/** Stand-in for kotlin.jvm.functions.Function1 under the second minified name some files use (as tf.l_2). */
public interface l extends l_2 {
}

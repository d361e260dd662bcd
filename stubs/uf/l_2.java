package uf;

/** Stand-in for the minified kotlin.jvm.internal.Lambda: that class under this name. */
public abstract class l_2 extends kotlin.jvm.internal.Lambda<Object> {
    protected l_2(int arity) {
        super(arity);
    }
}

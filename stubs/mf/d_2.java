package mf;

/** Stand-in for the minified kotlin.coroutines.Continuation: it is that interface under this name. */
public interface d_2<T> extends kotlin.coroutines.Continuation<T> {
}

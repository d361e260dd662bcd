package androidx.lifecycle;

/**
 * Stand-in for a minified name of androidx.lifecycle.ViewModelStore; it is that class.
 */
public class n0 extends ViewModelStore {
}

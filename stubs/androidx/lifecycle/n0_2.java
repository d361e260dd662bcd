package androidx.lifecycle;

/**
 * Stand-in for another minified name of androidx.lifecycle.ViewModelStore; it is that class.
 */
public class n0_2 extends n0 {
}

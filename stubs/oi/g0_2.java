package oi;

/** Stand-in for the minified kotlinx.coroutines.CoroutineScope: it is that interface under this name. */
public interface g0_2 extends kotlinx.coroutines.CoroutineScope {
}

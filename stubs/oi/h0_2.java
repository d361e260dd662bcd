package oi;

import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;

/** Stand-in for the minified kotlinx.coroutines.CoroutineScopeKt: a(context) is CoroutineScope(context). */
public final class h0_2 {
    private h0_2() {
    }

    public static g0_2 a(CoroutineContext context) {
        CoroutineScope scope = CoroutineScopeKt.CoroutineScope(context);
        return scope::getCoroutineContext;
    }
}

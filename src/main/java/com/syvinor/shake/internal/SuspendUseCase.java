package com.syvinor.shake.internal;

import kotlin.coroutines.Continuation;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.Dispatchers;

public abstract class SuspendUseCase<Params, Result> {

    /**
     * Each instance builds its own scope when it is constructed.
     */
    private final CoroutineScope scope = CoroutineScopeKt.CoroutineScope(Dispatchers.getIO());

    protected final CoroutineScope getScope() {
        return scope;
    }

    // Bit 1 of the mask means the params argument was omitted and defaults to null
    public static Object execute$default(SuspendUseCase useCase, Object params, Continuation continuation, int mask,
            Object handler) {
        // Any non-null handler throws; only the mask is honoured.
        if (handler != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: execute");
        }
        // The continuation is passed through unchanged whatever the mask.
        return useCase.execute((mask & 1) != 0 ? null : params, continuation);
    }

    /**
     * Subclasses override execute or invoke; each calls the other, and callers may use either
     * name, with or without params (null).
     */
    public Object execute(Params params, Continuation<? super Result> continuation) {
        return invoke(params, continuation);
    }

    public Object invoke(Params params, Continuation<? super Result> continuation) {
        return execute(params, continuation);
    }

    public Object execute(Continuation<? super Result> continuation) {
        return execute(null, continuation);
    }

    public Object invoke(Continuation<? super Result> continuation) {
        return invoke(null, continuation);
    }
}

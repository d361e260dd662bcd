package com.syvinor.shake.internal;

import kotlin.coroutines.Continuation;

public abstract class SuspendUseCase<Params, Result> {

    /**
     * Each instance builds its own scope when it is constructed.
     */
    private final oi.g0_2 scope = oi.h0_2.a(oi.t0_2.b());

    protected final oi.g0_2 getScope() {
        return scope;
    }

    // Bit 1 of the mask means the params argument was omitted and defaults to null
    public static Object execute$default(SuspendUseCase useCase, Object params, mf.d_2 continuation, int mask,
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

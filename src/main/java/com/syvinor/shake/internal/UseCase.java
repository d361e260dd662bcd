package com.syvinor.shake.internal;

import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.Dispatchers;

public abstract class UseCase<Params, Result> {

    /**
     * Each instance builds its own scope when it is constructed.
     */
    private final CoroutineScope scope = CoroutineScopeKt.CoroutineScope(Dispatchers.getIO());

    protected final CoroutineScope getScope() {
        return scope;
    }

    // Bit 1 of the mask means the params argument was omitted and defaults to null
    public static Object execute$default(UseCase useCase, Object params, int mask, Object handler) {
        // Any non-null handler throws; only the mask is honoured.
        if (handler != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: execute");
        }
        return useCase.execute((mask & 1) != 0 ? null : params);
    }

    /**
     * Subclasses override execute or invoke; each calls the other, and callers may use either
     * name, with or without params (null).
     */
    public Result execute(Params params) {
        return invoke(params);
    }

    public Result invoke(Params params) {
        return execute(params);
    }

    public Result execute() {
        return execute(null);
    }

    public Result invoke() {
        return invoke(null);
    }
}

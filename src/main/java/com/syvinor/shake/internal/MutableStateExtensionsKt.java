/*
 * Flips a boolean state flow's value, so true becomes false and false becomes true.
 */
package com.syvinor.shake.internal;

import kotlinx.coroutines.flow.MutableStateFlow;

public final class MutableStateExtensionsKt {
    public static final void toggle(MutableStateFlow<Boolean> state) {
        state.setValue(!state.getValue());
    }
}

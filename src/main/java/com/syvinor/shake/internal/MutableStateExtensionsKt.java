package com.syvinor.shake.internal;

public final class MutableStateExtensionsKt {
    /**
     * Flips a Boolean state. A null value throws on unboxing.
     */
    public static final void toggle(ri.h_2 state) {
        state.setValue(!(Boolean) state.getValue());
    }
}

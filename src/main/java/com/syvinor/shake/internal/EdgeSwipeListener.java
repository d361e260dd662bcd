package com.syvinor.shake.internal;

/**
 * Told when the user flings from the right screen edge.
 */
public interface EdgeSwipeListener {
    void onEdgeSwipe();
}

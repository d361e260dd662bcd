package com.syvinor.shake.internal;

/**
 * Builds the shake detector that reports to the given listener.
 */
public interface ShakeOverlayFactory {
    ShakeDetector create(ShakeDetector.ShakeListener listener);
}

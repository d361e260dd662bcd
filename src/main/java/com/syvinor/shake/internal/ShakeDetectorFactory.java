package com.syvinor.shake.internal;

/**
 * Builds the shake detector that reports to the given listener.
 */
public interface ShakeDetectorFactory {
    ShakeDetector create(ShakeDetector.ShakeListener listener);
}

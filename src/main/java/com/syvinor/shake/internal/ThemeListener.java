package com.syvinor.shake.internal;

/**
 * A service type ShakeServices can hold; nothing uses one yet.
 */
public interface ThemeListener {
}

package com.syvinor.shake.internal;

/**
 * Told when the global configuration changes. None is registered yet, so the change goes to the
 * app state alone.
 */
public interface MessageBroker {
    void onConfigurationChanged();
}

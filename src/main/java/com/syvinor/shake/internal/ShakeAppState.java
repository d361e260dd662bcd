package com.syvinor.shake.internal;

/**
 * The SDK's app state: applies configuration changes to the shake detector and the floating button,
 * and takes both away while Shake's own screen is open.
 */
public class ShakeAppState {

    private final ShakeController shakeController;
    private final ShakeButtonController buttonController;

    public ShakeAppState(ShakeController shakeController, ShakeButtonController buttonController) {
        this.shakeController = shakeController;
        this.buttonController = buttonController;
    }

    public void onConfigurationChanged() {
        shakeController.toggleDetector();
        buttonController.syncVisibility();
    }

    public void setShakeThreshold(int threshold) {
        shakeController.setSensitivity(threshold);
    }

    public void onSessionStopped() {
        shakeController.dismiss();
        buttonController.hide();
    }
}

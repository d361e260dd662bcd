package com.syvinor.shake.internal;

import com.syvinor.shake.ShakeScreen;

/**
 * Shows or hides the shake overlay from the feature flags and routes shakes to the launcher.
 */
public class ShakeController implements ShakeDetector.ShakeListener {

    private ShakeDetector overlay;
    private final FeatureFlags navigationState;
    private final OverlayContent overlayContent;
    private final CurrentActivityHolder activityHolder;
    private final ShakeLauncher reportOpener;
    private final ShakeOverlayFactory overlayFactory;

    public ShakeController(FeatureFlags navigationState, OverlayContent overlayContent,
            CurrentActivityHolder activityHolder, ShakeLauncher reportOpener, ShakeOverlayFactory overlayFactory) {
        this.navigationState = navigationState;
        this.overlayContent = overlayContent;
        this.activityHolder = activityHolder;
        this.reportOpener = reportOpener;
        this.overlayFactory = overlayFactory;
    }

    /**
     * Must run before every other method here; until then overlay is null and they throw.
     */
    public void createOverlay() {
        overlay = overlayFactory.create(this);
    }

    /**
     * Brings the overlay in line with the current shake-invoking flag.
     */
    public void toggleOverlay() {
        if (navigationState.isShakeInvokingEnabled()) {
            showOverlay();
        } else {
            hideOverlay();
        }
    }

    public void showOverlayIfEnabled() {
        if (navigationState.isShakeInvokingEnabled()) {
            showOverlay();
        }
    }

    public void dismiss() {
        hideOverlay();
    }

    public void setOverlayOpacity(double opacity) {
        // The opacity value is passed on unchanged as the overlay sensitivity.
        overlay.setSensitivity(opacity);
    }

    private void showOverlay() {
        if (!activityHolder.isForeground()) {
            overlay.register(overlayContent);
        }
    }

    private void hideOverlay() {
        overlay.unregister();
    }

    /**
     * Ignored while shake invoking is off. HOME maps to cancel and CHAT to restoreSession. Any
     * other default screen prepares a report, recording the screen only when the flag allows it.
     */
    @Override
    public void onShake() {
        if (navigationState.isShakeInvokingEnabled()) {
            if (navigationState.getDefaultScreen() == ShakeScreen.HOME) {
                reportOpener.cancel();
            } else if (navigationState.getDefaultScreen() == ShakeScreen.CHAT) {
                reportOpener.restoreSession();
            } else {
                boolean withScreenRecording = navigationState.isScreenRecordingEnabled();
                reportOpener.prepareReport(true, withScreenRecording, true);
            }
        }
    }
}

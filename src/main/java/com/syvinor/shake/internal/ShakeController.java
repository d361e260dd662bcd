package com.syvinor.shake.internal;

import com.syvinor.shake.ShakeScreen;

/**
 * Starts or stops the shake detector from the feature flags and routes shakes to the launcher.
 */
public class ShakeController implements ShakeDetector.ShakeListener {

    private ShakeDetector shakeDetector;
    private final FeatureFlags featureFlags;
    private final ShakeSensors sensors;
    private final CurrentActivityHolder activityHolder;
    private final ShakeLauncher launcher;
    private final ShakeDetectorFactory detectorFactory;

    public ShakeController(FeatureFlags featureFlags, ShakeSensors sensors,
            CurrentActivityHolder activityHolder, ShakeLauncher launcher, ShakeDetectorFactory detectorFactory) {
        this.featureFlags = featureFlags;
        this.sensors = sensors;
        this.activityHolder = activityHolder;
        this.launcher = launcher;
        this.detectorFactory = detectorFactory;
    }

    /**
     * Must run before every other method here; until then shakeDetector is null and they throw.
     */
    public void createDetector() {
        shakeDetector = detectorFactory.create(this);
    }

    /**
     * Brings the detector in line with the current shake-invoking flag.
     */
    public void toggleDetector() {
        if (featureFlags.isShakeInvokingEnabled()) {
            startDetector();
        } else {
            stopDetector();
        }
    }

    public void showDetectorIfEnabled() {
        if (featureFlags.isShakeInvokingEnabled()) {
            startDetector();
        }
    }

    public void dismiss() {
        stopDetector();
    }

    public void setSensitivity(double sensitivity) {
        shakeDetector.setSensitivity(sensitivity);
    }

    private void startDetector() {
        if (!activityHolder.isForeground()) {
            shakeDetector.register(sensors);
        }
    }

    private void stopDetector() {
        shakeDetector.unregister();
    }

    /**
     * Ignored while shake invoking is off. HOME maps to openHome and CHAT to openNewChat. Any
     * other default screen prepares a report, recording the screen only when the flag allows it.
     */
    @Override
    public void onShake() {
        if (featureFlags.isShakeInvokingEnabled()) {
            if (featureFlags.getDefaultScreen() == ShakeScreen.HOME) {
                launcher.openHome();
            } else if (featureFlags.getDefaultScreen() == ShakeScreen.CHAT) {
                launcher.openNewChat();
            } else {
                boolean withScreenRecording = featureFlags.isScreenRecordingEnabled();
                launcher.prepareReport(true, withScreenRecording, true);
            }
        }
    }
}

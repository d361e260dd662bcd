/*
 * Controls the floating shake button and reacts to its gestures. syncVisibility, showIfNeeded and
 * reattach read the bubble, screenshot and recording flags from FeatureFlags and attach or update
 * one lazily created ShakeButton. hide and syncVisibility can remove that button. All of these
 * share the button through one field. The button reports gestures back to this controller as its
 * GestureListener: a tap starts a recording or prepares a report, a click opens a screen or
 * prepares a report, and a drag moves the button.
 */
package com.syvinor.shake.internal;

import com.syvinor.shake.ShakeScreen;
import com.syvinor.shake.internal.shake.recording.ScreenRecordingManager;
import com.syvinor.shake.internal.utils.Logger;
import com.syvinor.shake.internal.view.ShakeButtonGestures;

public class ShakeButtonController implements ShakeButtonGestures.GestureListener {
    private final FeatureFlags featureFlags;
    private final ShakeLauncher launcher;
    private final CurrentActivityHolder activityHolder;
    private final ScreenRecordingManager recordingManager;
    private final ShakeButtonFactory shakeButtonFactory;

    /**
     * Null until getOrCreateButton first runs and again after hideButton; the factory creates it
     * and remove() takes it down.
     */
    private ShakeButton shakeButton;

    public ShakeButtonController(
            FeatureFlags featureFlags,
            ShakeButtonFactory shakeButtonFactory,
            CurrentActivityHolder activityHolder,
            ShakeLauncher launcher,
            ScreenRecordingManager recordingManager
    ) {
        this.featureFlags = featureFlags;
        this.shakeButtonFactory = shakeButtonFactory;
        this.activityHolder = activityHolder;
        this.launcher = launcher;
        this.recordingManager = recordingManager;
    }

    private void hideButton() {
        if (shakeButton != null) {
            shakeButton.remove();
            // Clearing the field makes the next attach get a new button from the factory instead
            // of reusing the removed one.
            shakeButton = null;
        }
    }

    private ShakeButton getOrCreateButton() {
        if (shakeButton == null) {
            shakeButton = shakeButtonFactory.create();
        }
        return shakeButton;
    }

    @Override
    public void onTap() {
        // The first tap enables the SDK, starts recording and shows the button; a tap while
        // recording is active prepares a report instead.
        if (!recordingManager.isRecording()) {
            ShakeSettings.setEnabled(true);
            recordingManager.startRecording();
            showIfNeeded();
        } else {
            launcher.prepareReport(false, true, false);
        }
    }

    @Override
    public void onClick() {
        Logger.log("Bubble pressed");

        // Order matters: an active session wins over the current screen. HOME opens home, CHAT
        // a new chat, and any other screen takes a screenshot and the recording if one runs.
        if (ShakeSettings.isShakeActive()) {
            launcher.prepareReport(true, false, false);
        } else if (featureFlags.getCurrentScreen() == ShakeScreen.HOME) {
            launcher.openHome();
        } else if (featureFlags.getCurrentScreen() == ShakeScreen.CHAT) {
            launcher.openNewChat();
        } else {
            boolean initiatedShake = featureFlags.isRecordingActive();
            launcher.prepareReport(true, initiatedShake, true);
        }
    }

    public void reattach() {
        if (shakeButton != null) {
            // The listener is cleared before attachButton, which sets it again only when the
            // button ends up attached; on an early return the button keeps no listener.
            shakeButton.setListener(null);
            attachButton(
                    featureFlags.isBubbleEnabled(),
                    featureFlags.isScreenshotEnabled(),
                    featureFlags.isRecordingEnabled()
            );
        }
    }

    public void syncVisibility() {
        boolean bubble = featureFlags.isBubbleEnabled();
        boolean screenshot = featureFlags.isScreenshotEnabled();
        boolean recording = featureFlags.isRecordingEnabled();

        // With all three flags off the button is removed; showIfNeeded differs only in leaving an
        // existing button in place in that case.
        if (!bubble && !screenshot && !recording) {
            hideButton();
        } else {
            attachButton(bubble, screenshot, recording);
        }
    }

    public void showIfNeeded() {
        boolean shouldEnableBubble = featureFlags.isBubbleEnabled();
        boolean shouldEnableScreenshots = featureFlags.isScreenshotEnabled();
        boolean shouldEnableRecording = featureFlags.isRecordingEnabled();

        if (shouldEnableBubble || shouldEnableScreenshots || shouldEnableRecording) {
            attachButton(shouldEnableBubble, shouldEnableScreenshots, shouldEnableRecording);
        }
    }

    public void hide() {
        hideButton();
    }

    @Override
    public void onDrag(float x, float y) {
        shakeButton.move(x, y);
    }

    private void attachButton(
            boolean attachBubbleButton,
            boolean attachScreenshot,
            boolean attachRecordButton
    ) {
        // While activityHolder reports foreground nothing is attached, and the flags are not kept,
        // so a later call must pass them again.
        if (activityHolder.isForeground()) {
            return;
        }

        try {
            ShakeButton button = getOrCreateButton();

            // An attached button is updated in place with the new flags, and listens to this
            // controller again (reattach has taken its listener away).
            if (button.isAttached()) {
                button.update(attachBubbleButton, attachScreenshot, attachRecordButton);
                button.setListener(this);
                return;
            }

            // When attach does not attach, the created button is kept in shakeButton for the next
            // call.
            if (!button.attach(
                    attachBubbleButton,
                    attachScreenshot,
                    attachRecordButton)
            ) {
                return;
            }

            button.setListener(this);

        } catch (IllegalStateException e) {
            Logger.log("Failed attaching shake button", e);
        }
    }
}

package com.syvinor.shake.internal;

import android.app.Activity;

import com.syvinor.shake.Shake;

import com.syvinor.shake.internal.helpers.BaseActivityLifecycleCallbacks;
import com.syvinor.shake.internal.utils.ActivityUtils;

/**
 * Shows the shake detector, the floating button and the edge swipe while one of the app's own
 * activities is resumed and takes them away on pause. Registered after ActivityTracker, so the
 * current activity is already known when it runs.
 */
public class InvocationObserver extends BaseActivityLifecycleCallbacks {

    private final ShakeController shakeController;
    private final ShakeButtonController buttonController;
    private final FeatureFlags featureFlags;

    public InvocationObserver(ShakeController shakeController, ShakeButtonController buttonController,
            FeatureFlags featureFlags) {
        this.shakeController = shakeController;
        this.buttonController = buttonController;
        this.featureFlags = featureFlags;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        if (!ActivityUtils.isForeground(activity)) {
            shakeController.showDetectorIfEnabled();
            buttonController.showIfNeeded();
            attachEdgeSwipe(activity);
        }
    }

    /**
     * The swipe listens on the window's decor view, so it sees only the touches that no view of
     * the app takes.
     */
    private void attachEdgeSwipe(Activity activity) {
        EdgeSwipeTouchListener swipe = null;
        if (featureFlags.isEdgeSwipeEnabled()) {
            swipe = new EdgeSwipeTouchListener(activity);
            swipe.setListener(Shake::show);
        }
        activity.getWindow().getDecorView().setOnTouchListener(swipe);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        shakeController.dismiss();
        buttonController.hide();
    }

    /** Shake's own screen has finished: the app's activities may be invoked again. */
    @Override
    public void onActivityDestroyed(Activity activity) {
        if (activity.isFinishing() && ActivityUtils.isForeground(activity)) {
            onInvocationFinished(activity);
        }
    }

    /**
     * Ends the invocation: the session no longer counts as stopped.
     */
    public void onInvocationFinished(Activity activity) {
        ShakeSettings.setPaused(false);
    }
}

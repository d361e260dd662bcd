package com.syvinor.shake.internal;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * Makes the floating button for the activity in front.
 */
public class ShakeButtonFactory {

    private final CurrentActivityHolder activityHolder;

    public ShakeButtonFactory(CurrentActivityHolder activityHolder) {
        this.activityHolder = activityHolder;
    }

    /** Throws IllegalStateException when no activity is in front. */
    public ShakeButton create() {
        WeakReference<Activity> ref = activityHolder.getActivityRef();
        Activity activity = ref == null ? null : ref.get();
        if (activity == null) {
            throw new IllegalStateException("No activity to show the button on");
        }
        return new ShakeButton(activity);
    }
}

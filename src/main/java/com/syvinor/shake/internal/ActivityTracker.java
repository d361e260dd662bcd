/*
 * Keeps a shared CurrentActivityHolder pointing at the activity that is currently resumed. Nothing
 * is tracked until registerCallbacks has hooked this tracker into the application's lifecycle
 * events.
 */
package com.syvinor.shake.internal;

import android.app.Activity;
import android.app.Application;

import com.syvinor.shake.internal.helpers.BaseActivityLifecycleCallbacks;

import java.lang.ref.WeakReference;

public final class ActivityTracker extends BaseActivityLifecycleCallbacks {
    private final Application application;
    private final CurrentActivityHolder activityHolder;

    public ActivityTracker(Application application, CurrentActivityHolder activityHolder) {
        super();
        this.application = application;
        this.activityHolder = activityHolder;
    }

    public final void registerCallbacks() {
        application.registerActivityLifecycleCallbacks(this);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        super.onActivityPaused(activity);
        // Cleared on pause, so between one activity's pause and the next resume the holder reports
        // no activity and an empty name.
        activityHolder.setActivityRef(null);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        super.onActivityResumed(activity);
        // A weak reference keeps the holder from stopping a finished activity from being garbage
        // collected.
        activityHolder.setActivityRef(new WeakReference<Activity>(activity));
    }
}

/*
 * Holds a weak reference to the current activity, which the lifecycle tracker writes and callers
 * read for the activity's name or foreground state. Both readers treat a missing reference and a
 * collected activity the same way.
 */
package com.syvinor.shake.internal;

import android.app.Activity;

import com.syvinor.shake.internal.utils.ActivityUtils;

import java.lang.ref.WeakReference;

public final class CurrentActivityHolder {

    private WeakReference<Activity> activityRef;

    public final WeakReference<Activity> getActivityRef() {
        return activityRef;
    }

    public final void setActivityRef(WeakReference<Activity> ref) {
        activityRef = ref;
    }

    /**
     * Returns the simple class name, or an empty string when no reference is set or the activity
     * has been collected.
     */
    public final String getCurrentActivityName() {
        WeakReference<Activity> ref = this.activityRef;
        if (ref != null) {
            Activity activity = ref.get();
            if (activity != null) {
                return activity.getClass().getSimpleName();
            }
        }
        return "";
    }

    public final boolean isForeground() {
        WeakReference<Activity> ref = this.activityRef;
        // Passes null on when nothing is held; what that yields is up to ActivityUtils.
        return ActivityUtils.isForeground(ref == null ? null : ref.get());
    }
}

/*
 * Keeps the simple class name of every resumed activity with the current time, in resume order.
 * Both methods lock this object, and readers get a copy taken under the lock, so later resumes
 * never change a list already handed out.
 */
package com.syvinor.shake.internal;

import android.app.Activity;

import com.syvinor.shake.internal.domain.models.ActivityEvent;
import com.syvinor.shake.internal.helpers.BaseActivityLifecycleCallbacks;
import com.syvinor.shake.internal.utils.DateUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Records each activity the app resumes, for the activity history of a report.
 */
public class ActivityEventsManager extends BaseActivityLifecycleCallbacks {

    private final List<ActivityEvent> events = new ArrayList<>();

    @Override
    public synchronized void onActivityResumed(Activity activity) {
        events.add(new ActivityEvent(activity.getClass().getSimpleName(), DateUtils.now()));
    }

    public synchronized List<ActivityEvent> getActivityEvents() {
        return new ArrayList<>(events);
    }
}

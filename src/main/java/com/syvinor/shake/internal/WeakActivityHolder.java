package com.syvinor.shake.internal;

import android.app.Activity;

import com.syvinor.shake.internal.utils.ActivityUtils;

import java.lang.ref.WeakReference;

/**
 * Holds one activity weakly; getCurrentActivity gives it only while it is usable.
 */
public class WeakActivityHolder {

    private WeakReference<Activity> activity;

    public void track(Activity activity) {
        this.activity = new WeakReference<>(activity);
    }

    public Activity getCurrentActivity() {
        Activity current = activity == null ? null : activity.get();
        return ActivityUtils.isUsable(current) ? current : null;
    }
}

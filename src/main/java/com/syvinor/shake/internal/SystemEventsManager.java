package com.syvinor.shake.internal;

import android.app.Activity;

import com.syvinor.shake.internal.domain.models.SystemEvent;
import com.syvinor.shake.internal.helpers.BaseActivityLifecycleCallbacks;
import com.syvinor.shake.internal.utils.DateUtils;

import java.util.List;

/**
 * System events for the activity history of a report: the app coming to the foreground (its first
 * activity starts) and going to the background (its last activity stops).
 */
public class SystemEventsManager extends BaseActivityLifecycleCallbacks {

    private final LocalDataStore localDataStore;
    private int started;

    public SystemEventsManager(LocalDataStore localDataStore) {
        this.localDataStore = localDataStore;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        if (started++ == 0) {
            localDataStore.saveSystemEvent(new SystemEvent("App entered foreground", DateUtils.now()));
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (started > 0 && --started == 0) {
            localDataStore.saveSystemEvent(new SystemEvent("App entered background", DateUtils.now()));
        }
    }

    public List<SystemEvent> getSystemEvents() {
        return localDataStore.getSystemEvents();
    }
}

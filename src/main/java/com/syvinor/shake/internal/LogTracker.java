package com.syvinor.shake.internal;

import com.syvinor.shake.internal.domain.models.LogEvent;
import com.syvinor.shake.internal.utils.DateUtils;

import java.util.List;

/**
 * The app's own log lines (Shake.log) for the activity history of a report.
 */
public class LogTracker {

    private final LocalDataStore localDataStore;

    public LogTracker(LocalDataStore localDataStore) {
        this.localDataStore = localDataStore;
    }

    public void addLog(String level, String message) {
        localDataStore.saveLogEvent(new LogEvent(message, level, DateUtils.now()));
    }

    public List<LogEvent> getLogEvents() {
        return localDataStore.getLogEvents();
    }
}

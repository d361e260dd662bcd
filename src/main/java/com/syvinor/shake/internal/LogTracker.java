package com.syvinor.shake.internal;

import com.syvinor.shake.internal.domain.models.LogEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * Events for the activity history of a report. Nothing feeds it yet, so the list stays empty.
 */
public class LogTracker {

    public List<LogEvent> getLogEvents() {
        return new ArrayList<>();
    }
}

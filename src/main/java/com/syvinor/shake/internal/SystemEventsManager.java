package com.syvinor.shake.internal;

import com.syvinor.shake.internal.domain.models.SystemEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * Events for the activity history of a report. Nothing feeds it yet, so the list stays empty.
 */
public class SystemEventsManager {

    public List<SystemEvent> getSystemEvents() {
        return new ArrayList<>();
    }
}

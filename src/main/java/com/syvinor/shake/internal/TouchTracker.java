package com.syvinor.shake.internal;

import com.syvinor.shake.internal.domain.models.TouchEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's touches for the activity history. Nothing feeds it yet (that needs the activities'
 * window callbacks), so it holds no events.
 */
public class TouchTracker {

    private final List<TouchEvent> events = new ArrayList<>();
    private boolean tracking = true;

    public synchronized void stopTracking() {
        tracking = false;
    }

    public synchronized List<TouchEvent> getTouchEvents() {
        return new ArrayList<>(events);
    }

    public synchronized TouchEvent getLastTouchEvent() {
        return events.isEmpty() ? null : events.get(events.size() - 1);
    }

    /** The last touch before a crash: the last one recorded. */
    public TouchEvent getCrashTouchEvent() {
        return getLastTouchEvent();
    }
}

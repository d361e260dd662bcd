package com.syvinor.shake.internal.shake.notification;

import com.syvinor.shake.internal.domain.models.NotificationEventResource;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the notifications the app showed, for the activity history of a report. Nothing feeds it
 * yet, so the list stays empty.
 */
public class NotificationTracker {

    private final List<NotificationEventResource> events = new ArrayList<>();

    public synchronized List<NotificationEventResource> getNotificationEvents() {
        return new ArrayList<>(events);
    }
}
